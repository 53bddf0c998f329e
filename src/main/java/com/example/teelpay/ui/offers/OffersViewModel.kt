/*
 * Sends an STK push through the repository and publishes its progress as read-only state. Each
 * buyAirtime call starts a coroutine in viewModelScope, which is cancelled when the view model is
 * cleared.
 */
package com.example.teelpay.ui.offers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.SupabaseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OffersViewModel @Inject constructor(
    private val repository: SupabaseRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(OffersUiState())
    val uiState: StateFlow<OffersUiState> = _uiState.asStateFlow()

    fun buyAirtime(payer: String, recipient: String, amount: Int) {
        viewModelScope.launch {
            // Clearing the error here removes an earlier failure's message as soon as a retry
            // starts.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                repository.initiateStkPush(payer, recipient, amount)
                _uiState.update { it.copy(isLoading = false) }
            } catch (e: Exception) {
                // Any exception ends loading and stores its message, which may itself be null.
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }
}
