/*
 * Loads the user's airtime transactions from SupabaseRepository into a HistoryUiState and flips
 * favourites. The local list changes only after the server accepts each change.
 */
package com.example.teelpay.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.AirtimeTransaction
import com.example.teelpay.data.SupabaseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isLoading starts true, so the first frame shows the spinner before any load has begun.
 */
data class HistoryUiState(
    val transactions: List<AirtimeTransaction> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null
)

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val repository: SupabaseRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(HistoryUiState())
    val uiState: StateFlow<HistoryUiState> = _uiState.asStateFlow()

    /** Called each time the tab is shown, so purchases made since show up. */
    fun loadTransactions() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // A failure keeps the previous list and sets the error; only a later successful load
            // clears that error.
            repository.getAirtimeTransactions()
                .onSuccess { list -> _uiState.update { it.copy(transactions = list, isLoading = false, error = null) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Could not load your history") } }
        }
    }

    fun toggleFavorite(transaction: AirtimeTransaction) {
        viewModelScope.launch {
            val favorite = !transaction.isFavorite
            // If setFavorite fails, the star stays as it was and only the error line changes. On
            // success, only the row with the same id is updated.
            repository.setFavorite(transaction.id, favorite)
                .onSuccess {
                    _uiState.update { state ->
                        state.copy(transactions = state.transactions.map { if (it.id == transaction.id) it.copy(isFavorite = favorite) else it })
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Could not update the favourite") } }
        }
    }
}
