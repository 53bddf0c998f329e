package com.example.teelpay.ui.saved

import androidx.lifecycle.ViewModel
import com.example.teelpay.data.SupabaseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Named by SavedViewModel_Factory and its Hilt modules; no screen of the app shows it. */
@HiltViewModel
class SavedViewModel @Inject constructor(
    private val repository: SupabaseRepository
) : ViewModel()
