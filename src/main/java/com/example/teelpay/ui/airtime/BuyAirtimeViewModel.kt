/*
 * Holds the state of an airtime purchase form and starts an STK push payment when the user submits
 * it. The state is one immutable snapshot, and every handler replaces it with a copy. Phone
 * numbers are checked with normalizeKenyaMsisdn and tagged with detectProvider. The payer number
 * is restored from SharedPreferences at creation and written back under PAYER_NUMBER_KEY.
 * buyAirtime passes the normalized numbers to the repository and reports the outcome as one-off
 * snackbar messages.
 */
package com.example.teelpay.ui.airtime

import android.content.SharedPreferences
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.example.teelpay.data.SupabaseRepository
import com.example.teelpay.data.detectProvider
import com.example.teelpay.data.normalizeKenyaMsisdn
import io.ktor.client.statement.bodyAsText
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

@HiltViewModel
class BuyAirtimeViewModel @Inject constructor(
    private val repository: SupabaseRepository,
    private val prefs: SharedPreferences
) : ViewModel() {

    /**
     * This is the single state holder; every change assigns a new copy so that Compose readers of
     * uiState recompose.
     */
    private val _uiState = mutableStateOf(BuyAirtimeUiState())
    val uiState: State<BuyAirtimeUiState> = _uiState

    /**
     * A Channel with default capacity is a rendezvous, so send suspends until a collector receives
     * the message. receiveAsFlow hands each message to only one collector, once.
     */
    private val _snackbarEventChannel = Channel<String>()
    val snackbarEvent = _snackbarEventChannel.receiveAsFlow()

    /**
     * derivedStateOf recomputes only when the fields it reads change. Example: amount "4" gives 4,
     * which is below 5, so the form is invalid; an empty amount becomes 0 and is also invalid.
     * Recipient validity counts only when the recipient is not SELF.
     */
    private val isFormValidState = derivedStateOf {
        val amountValue = uiState.value.amount.toIntOrNull() ?: 0
        val isAmountValid = amountValue >= 5 && uiState.value.amountError == null

        if (uiState.value.selectedRecipient == AirtimeRecipient.SELF) {
            uiState.value.isPayerValid && isAmountValid
        } else {
            uiState.value.isPayerValid && uiState.value.isRecipientValid && isAmountValid
        }
    }
    fun isFormValid(): Boolean = isFormValidState.value

    companion object {
        const val PAYER_NUMBER_KEY = "payer_number"
        const val PROFILE_PHONE_NUMBER_KEY = "profile_phone_number"
    }

    /**
     * The payer key is read first. If it is absent, the profile number is used and copied into the
     * payer key so later launches find it there. With neither key set, the payer dialog is shown.
     */
    init {
        val savedNumber = prefs.getString(PAYER_NUMBER_KEY, null)
            ?: prefs.getString(PROFILE_PHONE_NUMBER_KEY, null)?.also {
                prefs.edit { putString(PAYER_NUMBER_KEY, it) }
            }

        if (savedNumber != null) {
            val isValid = normalizeKenyaMsisdn(savedNumber) != null
            _uiState.value = uiState.value.copy(
                payerNumber = savedNumber,
                isPayerValid = isValid,
                payerProvider = detectProvider(savedNumber)
            )
        } else {
            _uiState.value = uiState.value.copy(shouldShowPayerDialog = true)
        }
    }

    // Shows the normalized number with a leading "+" when the digits form a valid number; otherwise keeps the input
    fun coerceDisplayMsisdn(input: String): String {
        // Non-digits are stripped before normalizing. On failure the original input is returned
        // unchanged, formatting included.
        val digits = input.filter { it.isDigit() }
        val normalized = normalizeKenyaMsisdn(digits)
        return if (normalized != null) "+$normalized" else input
    }

    fun onPayerNumberChange(newNumber: String) {
        val isValid = normalizeKenyaMsisdn(newNumber) != null
        _uiState.value = uiState.value.copy(
            payerNumber = newNumber,
            isPayerValid = isValid,
            payerProvider = detectProvider(newNumber),
            showPayerWarning = false
        )
    }

    fun onRecipientNumberChange(newNumber: String) {
        // A blank recipient field resets the recipient state.
        if (newNumber.isBlank()) {
            clearRecipientNumber()
            return
        }

        // The recipient is stored in its display form and then normalized again from that text. A
        // provider is detected only for a valid number.
        val coerced = coerceDisplayMsisdn(newNumber)
        val normalized = normalizeKenyaMsisdn(coerced)
        val isValid = normalized != null
        val provider = if (isValid) detectProvider(coerced) else null

        _uiState.value = uiState.value.copy(
            // Once you type into the recipient field, switch to "Other"
            selectedRecipient = AirtimeRecipient.OTHER,
            recipientNumber = coerced,
            isRecipientValid = isValid,
            recipientProvider = provider,
            showRecipientWarning = false
        )
    }

    /** Clears the typed recipient and its validation. */
    fun clearRecipientNumber() {
        _uiState.value = uiState.value.copy(
            recipientNumber = "",
            isRecipientValid = false,
            recipientProvider = null,
            showRecipientWarning = false
        )
    }

    /**
     * Non-digit characters are dropped. "Invalid number" therefore appears only when the digits
     * overflow Int, such as eleven nines. Example: "3" gives "Minimum is KSh 5". An empty field
     * sets no error, but isFormValid still fails because it reads the amount as 0.
     */
    fun onAmountChange(newAmount: String) {
        val filtered = newAmount.filter { it.isDigit() }
        val amountValue = filtered.toIntOrNull()
        val error = when {
            amountValue == null && filtered.isNotEmpty() -> "Invalid number"
            amountValue != null && amountValue < 5 -> "Minimum is KSh 5"
            else -> null
        }
        _uiState.value = uiState.value.copy(
            amount = filtered,
            amountError = error
        )
    }

    fun onRecipientTypeChange(recipientType: AirtimeRecipient) {
        _uiState.value = uiState.value.copy(selectedRecipient = recipientType)
    }

    fun onPayerFocusLost() {
        // A valid number ends editing and is persisted. An invalid number longer than 4 characters
        // raises a warning, and shorter partial input is left quiet.
        val isValid = normalizeKenyaMsisdn(uiState.value.payerNumber) != null
        if (isValid) {
            _uiState.value = uiState.value.copy(isEditingPayer = false)
            prefs.edit { putString(PAYER_NUMBER_KEY, uiState.value.payerNumber) }
        } else if (uiState.value.payerNumber.length > 4) {
            // Flag a longer, invalid number once focus is lost
            _uiState.value = uiState.value.copy(showPayerWarning = true)
        }
    }

    fun onDialogPayerNumberSaved(number: String, savePermanently: Boolean) {
        // An invalid number closes the dialog without touching the payer state. savePermanently
        // only decides the prefs write, because the field is updated either way.
        val isValid = normalizeKenyaMsisdn(number) != null
        if (isValid) {
            onPayerNumberChange(number)
            if (savePermanently) {
                prefs.edit { putString(PAYER_NUMBER_KEY, number) }
            }
        }
        _uiState.value = uiState.value.copy(shouldShowPayerDialog = false)
    }

    fun dismissPayerDialog() {
        _uiState.value = uiState.value.copy(shouldShowPayerDialog = false)
    }

    /**
     * The recipient warning follows the same rule as the payer: invalid and longer than 4
     * characters.
     */
    fun onRecipientFocusLost() {
        // We don't clear on blur; clearing only happens when the field is blank (see onRecipientNumberChange)
        if (!uiState.value.isRecipientValid && uiState.value.recipientNumber.length > 4) {
            _uiState.value = uiState.value.copy(showRecipientWarning = true)
        }
    }

    fun onEditPayerNumber() {
        _uiState.value = uiState.value.copy(
            shouldShowPayerDialog = true,
            isEditingPayer = true
        )
    }

    fun clearForm() {
        // Every field goes back to its default except the three payer fields.
        _uiState.value = BuyAirtimeUiState(
            payerNumber = uiState.value.payerNumber,
            isPayerValid = uiState.value.isPayerValid,
            payerProvider = uiState.value.payerProvider
        )
    }

    fun buyAirtime() {
        // The form must pass validation, and a second tap while a request is running is ignored.
        if (!isFormValid() || uiState.value.isSubmitting) return

        viewModelScope.launch {
            _uiState.value = uiState.value.copy(isSubmitting = true, submissionError = null)

            // The non-null assertions rely on isFormValid having already required a valid payer
            // and, for OTHER, a valid recipient.
            val payerMsisdn = normalizeKenyaMsisdn(uiState.value.payerNumber)!!
            val recipientMsisdn = if (uiState.value.selectedRecipient == AirtimeRecipient.OTHER) {
                normalizeKenyaMsisdn(uiState.value.recipientNumber)!!
            } else {
                payerMsisdn
            }
            // toInt cannot fail here, because amount holds only digits and validation required a
            // parsed value of at least 5.
            val amountValue = uiState.value.amount.toInt()

            val result = repository.initiateStkPush(
                payerMsisdn,
                recipientMsisdn,
                amountValue
            )

            result
                .onFailure {
                    val msg = it.message ?: "An unknown error occurred"
                    _snackbarEventChannel.send("Error: $msg")
                }
                .onSuccess { response ->
                    prefs.edit { putString(PAYER_NUMBER_KEY, uiState.value.payerNumber) }
                    _uiState.value = uiState.value.copy(isEditingPayer = false)
                    val bodyText = response.bodyAsText()
                    val json = Json { ignoreUnknownKeys = true }
                    // The body is first read as DarajaStkDetails, then as AirtimeFunctionResponse
                    // wrapping stkResponse. If both fail, the raw body is used, or a fixed text
                    // when the body is blank.
                    val customerMessage =
                        try {
                            json.decodeFromString(DarajaStkDetails.serializer(), bodyText)
                                .customerMessage
                        } catch (_: Exception) {
                            try {
                                json.decodeFromString(AirtimeFunctionResponse.serializer(), bodyText)
                                    .stkResponse.customerMessage
                            } catch (_: Exception) {
                                bodyText.ifBlank { null } ?: "STK push triggered"
                            }
                        }
                    _snackbarEventChannel.send(customerMessage)
                }

            // isSubmitting is cleared after either outcome so that the form can be submitted
            // again.
            _uiState.value = uiState.value.copy(isSubmitting = false)
        }
    }
}
