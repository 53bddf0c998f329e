/*
 * Holds the airtime conversion form state and applies each incoming event as an immutable copy
 * with one field replaced. The screen reads uiState and sends events through onEvent. The payout
 * is a getter, so it is recomputed from each new snapshot rather than stored.
 */
package com.example.teelpay.ui.airtime

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ConvertAirtimeViewModel @Inject constructor() : ViewModel() {

    private val _uiState = MutableStateFlow(ConvertAirtimeUiState())
    val uiState = _uiState.asStateFlow()

    fun onEvent(event: ConvertAirtimeEvent) {
        viewModelScope.launch {
            when (event) {
                is ConvertAirtimeEvent.OnTelcoSelected -> {
                    // update retries the copy if another coroutine changed the state in the
                    // meantime, so concurrent events don't overwrite each other's fields.
                    _uiState.update { it.copy(selectedTelco = event.telco) }
                }

                is ConvertAirtimeEvent.OnSendingPhoneNumberChanged -> {
                    _uiState.update { it.copy(sendingPhoneNumber = event.phoneNumber) }
                }

                is ConvertAirtimeEvent.OnReceivingPhoneNumberChanged -> {
                    _uiState.update { it.copy(receivingPhoneNumber = event.phoneNumber) }
                }

                is ConvertAirtimeEvent.OnAirtimeAmountChanged -> {
                    _uiState.update { it.copy(airtimeAmount = event.amount) }

                }
            }
        }
    }

}
