package com.example.teelpay.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.SupabaseRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(
    private val repository: SupabaseRepository
) : ViewModel() {
    /**
     * Only this class writes the state; the screen reads it through uiState, which has no setter.
     */
    private val _uiState: MutableState<HomeUiState> = mutableStateOf(HomeUiState())
    val uiState: State<HomeUiState> = _uiState

    private val _quickBuyState: MutableState<QuickBuyState> = mutableStateOf(QuickBuyState())
    val quickBuyState: State<QuickBuyState> = _quickBuyState

    /**
     * A ViewModel outlives configuration changes, so this load runs once per instance, not on
     * every screen rotation.
     */
    init {
        loadHomeScreenData()
    }

    private fun loadHomeScreenData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            _uiState.value = _uiState.value.copy(userName = "Guest")
        }
        _uiState.value = _uiState.value.copy(isLoading = false)
    }
}
