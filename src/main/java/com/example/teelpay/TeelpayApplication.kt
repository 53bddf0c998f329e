package com.example.teelpay

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TeelpayApplication : Application()
