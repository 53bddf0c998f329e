/*
 * Holds the home screen state and the quick-buy dialog state as Compose states that the screen
 * reads. loadHomeScreenData fills the user name, recent and favourite transactions and the default
 * payer from SharedPreferences and the repository. A quick buy starts in onQuickBuy, is edited
 * through the change handlers, and ends in confirmQuickBuy or dismissQuickBuy. A successful push
 * resets the dialog and reloads the home data.
 */
package com.example.teelpay.ui.home

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.AirtimeTransaction
import com.example.teelpay.data.SupabaseRepository
import com.example.teelpay.data.normalizeKenyaMsisdn
import com.example.teelpay.ui.airtime.BuyAirtimeViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val repository: SupabaseRepository,
    private val prefs: SharedPreferences
) : ViewModel() {
    private val _uiState: MutableState<HomeUiState> = mutableStateOf(HomeUiState())
    val uiState: State<HomeUiState> = _uiState

    private val _quickBuyState: MutableState<QuickBuyState> = mutableStateOf(QuickBuyState())
    val quickBuyState: State<QuickBuyState> = _quickBuyState

    /**
     * Called by HomeScreen each time the tab is shown: the view model outlives tab switches, and
     * purchases made elsewhere must show up.
     */
    fun loadHomeScreenData() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            _uiState.value = _uiState.value.copy(userName = "Guest")
            // A failed fetch yields empty lists rather than an error, so the screen simply shows
            // no transactions.
            val transactions = repository.getAirtimeTransactions().getOrDefault(emptyList())
            // Recent keeps the first RECENT_COUNT items in repository order, while favourites come
            // from the full list. The default payer is the saved payer number, else the profile
            // phone, else an empty string.
            _uiState.value = _uiState.value.copy(
                userName = prefs.getString("user_first_name", null) ?: "Guest",
                recentTransactions = transactions.take(RECENT_COUNT),
                favoriteTransactions = transactions.filter { it.isFavorite },
                defaultPayerNumber = prefs.getString(BuyAirtimeViewModel.PAYER_NUMBER_KEY, null)
                    ?: prefs.getString(BuyAirtimeViewModel.PROFILE_PHONE_NUMBER_KEY, null) ?: ""
            )
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }

    fun onQuickBuy(transaction: AirtimeTransaction) {
        // An empty default payer falls back to the chosen transaction's payer.
        _quickBuyState.value = QuickBuyState(
            showDialog = true,
            transaction = transaction,
            editablePayerNumber = _uiState.value.defaultPayerNumber.ifBlank { transaction.payerNumber },
            editableAmount = transaction.amount.toString()
        )
    }

    fun onQuickBuyPayerChange(payer: String) {
        _quickBuyState.value = _quickBuyState.value.copy(editablePayerNumber = payer)
    }

    fun onQuickBuyAmountChange(amount: String) {
        // Non-digits are dropped, so "1,000" becomes "1000" and the field only ever holds a whole
        // number.
        _quickBuyState.value = _quickBuyState.value.copy(editableAmount = amount.filter { it.isDigit() })
    }

    fun dismissQuickBuy() {
        _quickBuyState.value = QuickBuyState()
    }

    /** Sends the STK push for the transaction's recipient with the edited payer and amount. */
    fun confirmQuickBuy() {
        val state = _quickBuyState.value
        val transaction = state.transaction ?: return
        val payer = normalizeKenyaMsisdn(state.editablePayerNumber)
        val amount = state.editableAmount.toIntOrNull()
        // Bad input or a push already in flight leaves everything unchanged. For example, "4" is
        // below MIN_AMOUNT and stops here, while "50" goes on.
        if (payer == null || amount == null || amount < MIN_AMOUNT || state.isConfirming) return

        viewModelScope.launch {
            _quickBuyState.value = state.copy(isConfirming = true)
            // On success the dialog closes and the lists reload so the new purchase appears. On
            // failure only isConfirming is cleared, so the user can retry.
            repository.initiateStkPush(payer, transaction.recipientNumber, amount)
                .onSuccess {
                    dismissQuickBuy()
                    loadHomeScreenData()
                }
                .onFailure { _quickBuyState.value = _quickBuyState.value.copy(isConfirming = false) }
        }
    }

    private companion object {
        const val RECENT_COUNT = 5
        const val MIN_AMOUNT = 5
    }
}
