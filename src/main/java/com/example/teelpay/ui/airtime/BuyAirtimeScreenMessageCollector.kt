/*
 * Shows each string a collected flow emits as a snackbar message.
 */
package com.example.teelpay.ui.airtime

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class BuyAirtimeScreenMessageCollector(
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Launching in the given scope lets emit return at once rather than wait until the
        // snackbar is dismissed, so collection continues and SnackbarHostState shows queued
        // messages one at a time.
        coroutineScope.launch {
            snackbarHostState.showSnackbar(value)
        }
    }
}
