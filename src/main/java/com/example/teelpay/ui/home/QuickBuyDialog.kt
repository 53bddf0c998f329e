/*
 * Shows the quick-buy dialog only while the state asks for it, reading the payer, amount and busy
 * flag from QuickBuyState. Each edit, confirm and dismiss is reported through a callback. The
 * dialog keeps no state of its own: the caller updates QuickBuyState, and the new values come back
 * in on recomposition.
 */
package com.example.teelpay.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

// Confirmation dialog for a quick airtime purchase with editable payer number and amount
@Composable
fun QuickBuyDialog(
    quickBuyState: QuickBuyState,
    onAmountChange: (String) -> Unit,
    onPayerChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    if (quickBuyState.showDialog) {
        // HomeViewModel sets showDialog only in onQuickBuy, where it also stores the transaction,
        // so a shown dialog has one.
        val transaction = quickBuyState.transaction!!
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(
                    onClick = onConfirm,
                    enabled = !quickBuyState.isConfirming
                ) {
                    if (quickBuyState.isConfirming) {
                        CircularProgressIndicator(Modifier.size(24.dp))
                    } else {
                        Text("Accept")
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) { Text("Cancel") }
            },
            title = { Text("Quick Buy") },
            text = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The recipient comes from the chosen transaction and cannot be edited here;
                    // only the payer and the amount can change.
                    Text("Buy airtime for ${transaction.recipientNumber}?")
                    Spacer(Modifier.height(16.dp))
                    // The phone keyboard is only an input hint. When wired to HomeViewModel, the
                    // number is normalized on confirm and rejected there if normalizing fails.
                    OutlinedTextField(
                        value = quickBuyState.editablePayerNumber,
                        onValueChange = onPayerChange,
                        label = { Text("Payer Number") },
                        trailingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
                        modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                    )
                    Spacer(Modifier.height(8.dp))

                    // When wired to onQuickBuyAmountChange, typed text is cut to digits, and the
                    // field shows that filtered value after recomposition.
                    OutlinedTextField(
                        value = quickBuyState.editableAmount,
                        onValueChange = onAmountChange,
                        label = { Text("Amount") },
                        leadingIcon = { Text("KSh") },
                        modifier = Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                }
            }
        )
    }
}
