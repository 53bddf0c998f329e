/*
 * Initialises the Supabase client once with the application context, before any activity is
 * created.
 */
package com.example.teelpay

import android.app.Application
import com.example.teelpay.data.SupabaseClientProvider
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class TeelpayApplication : Hilt_TeelpayApplication() {
    override fun onCreate() {
        super.onCreate()
        SupabaseClientProvider.init(this)
    }
}
