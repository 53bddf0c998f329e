/*
 * Builds the Compose screen for buying airtime. It draws every field from the view model's UI
 * state and sends each user action back through view model methods. Two effects feed the screen
 * from outside: numbers picked from contacts arrive through ContactSelectionBus and become the
 * recipient, and one-off messages from the view model's snackbarEvent show as snackbars at the
 * top. The payer dialog keeps its own draft state and hands it to the view model only when the
 * user taps Save. providerDrawableFor turns a typed number into an operator logo, and
 * TransactionSummaryCard repeats the form values once the view model reports the form valid.
 */
package com.example.teelpay.ui.airtime

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.teelpay.MainActivity
import com.example.teelpay.R
import com.example.teelpay.data.MobileProvider
import com.example.teelpay.data.detectProvider
import com.example.teelpay.data.normalizeKenyaMsisdn
import com.example.teelpay.ui.theme.Green40
import com.example.teelpay.ui.theme.TeelpayGreen
import com.example.teelpay.util.ContactSelectionBus
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun BuyAirtimeScreen() {
    // hiltViewModel scopes the instance to the current navigation entry or activity, so it
    // survives recomposition and configuration changes and is shared by the effects and callbacks
    // below.
    val viewModel: BuyAirtimeViewModel = hiltViewModel()
    // UI state read through a derived state of the view model's state
    val uiState by remember { derivedStateOf { viewModel.uiState.value } }

    val context = LocalContext.current
    // Both are remembered so the same host and scope persist across recompositions; a new
    // SnackbarHostState on each pass would drop any snackbar already showing.
    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled when it leaves. With collectLatest, a newer contact selection cancels the block
    // still suspended in showSnackbar, so the view model always receives the most recent number.
    LaunchedEffect(Unit) {
        ContactSelectionBus.selectedNumber.collectLatest { number ->
            viewModel.onRecipientNumberChange(number)
            // showSnackbar suspends until the snackbar is dismissed or times out, which is why
            // collectLatest matters here: a quick second pick interrupts the first message instead
            // of waiting for it.
            snackbarHostState.showSnackbar("Contact selected")
        }
    }

    // Each message is shown in a separate coroutine launched on the remembered scope. The
    // collector returns to snackbarEvent at once and does not stay suspended in showSnackbar while
    // a message is on screen.
    LaunchedEffect(viewModel) {
        viewModel.snackbarEvent.collect { message ->
            coroutineScope.launch { snackbarHostState.showSnackbar(message) }
        }
    }

    // Call MainActivity.startContactPicker() from composable callback
    val onSearchContactsClick: () -> Unit = {
        (context as? MainActivity)?.startContactPicker() ?: run {
            // When the screen is hosted in something other than MainActivity, the tap only logs a
            // warning; the picker is not opened and the recipient field is left unchanged.
            Log.w("BuyAirtimeScreen", "Context is not MainActivity; cannot start contact picker")
        }
    }

    // Stable, keyed action for Buy Airtime button
    val onBuyAirtimeClick: () -> Unit = { viewModel.buyAirtime() }

    // The snackbar host is placed in a full-width Box aligned to the top, so messages appear 12dp
    // below the top edge rather than at the bottom where the Scaffold puts them by default.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        snackbarHost = {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                SnackbarHost(hostState = snackbarHostState, modifier = Modifier.align(Alignment.TopCenter).padding(top = 12.dp))
            }
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(8.dp))

                // Payer display (non-editable text).
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Show the payer's provider logo when available
                    val payerProviderRes = providerDrawableFor(uiState.payerNumber)
                    // When no provider can be worked out from the payer number, both the logo and
                    // its 8dp gap are skipped, and the number text starts at the row's edge.
                    if (payerProviderRes != null) {
                        Image(
                            painter = painterResource(id = payerProviderRes),
                            contentDescription = "Payer provider",
                            modifier = Modifier.size(28.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                    }

                    Text(
                        text = uiState.payerNumber,
                        modifier = Modifier.weight(1f)
                    )

                    // This only signals the view model. The dialog below appears when the view
                    // model sets shouldShowPayerDialog in the state.
                    IconButton(onClick = { viewModel.onEditPayerNumber() }) {
                        Icon(
                            imageVector = Icons.Default.Edit,
                            contentDescription = "Edit payer number",
                            tint = TeelpayGreen
                        )
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // Buy for (Self / Other) - side-by-side, equal size
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both options are built in one loop so they share styling. Each takes weight
                    // 1f, so the two buttons split the row equally with 8dp between them.
                    listOf(AirtimeRecipient.SELF, AirtimeRecipient.OTHER).forEach { option ->
                        val selected = uiState.selectedRecipient == option
                        val containerColor = if (selected) TeelpayGreen else Color.Transparent
                        val contentColor = if (selected) Color.White else TeelpayGreen
                        // A selected option is filled green with white text and no border. An
                        // unselected one is transparent with green text and a 1dp green outline,
                        // so exactly one of the pair looks filled at a time.
                        val borderStroke = if (selected) {
                            null
                        } else {
                            BorderStroke(1.dp, TeelpayGreen)
                        }

                        Button(
                            onClick = { viewModel.onRecipientTypeChange(option) },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = containerColor,
                                contentColor = contentColor
                            ),
                            border = borderStroke,
                            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp)
                        ) {
                            Text(
                                text = when (option) {
                                    AirtimeRecipient.SELF -> "Self"
                                    AirtimeRecipient.OTHER -> "Other"
                                }
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // Recipient input (only for Other)
                if (uiState.selectedRecipient == AirtimeRecipient.OTHER) {
                    // This row and its warning exist only while OTHER is selected. Switching to
                    // SELF removes the field from composition, but recipientNumber itself stays in
                    // the view model state.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Every keystroke goes straight to the view model, and the field shows
                        // uiState.recipientNumber. Changes appear only after the view model writes
                        // them back into the state.
                        OutlinedTextField(
                            value = uiState.recipientNumber,
                            onValueChange = { viewModel.onRecipientNumberChange(it) },
                            modifier = Modifier
                                .weight(1f)
                                .onFocusChanged { fs ->
                                    if (!fs.isFocused) {
                                        // Run validation on focus loss
                                        viewModel.onRecipientFocusLost()
                                    }
                                },
                            label = { Text("Recipient number") },
                            leadingIcon = {
                                // Show provider logo as the leading icon when we can detect provider; fall back to phone icon
                                val recipientProviderRes = providerDrawableFor(uiState.recipientNumber)
                                if (recipientProviderRes != null) {
                                    Image(
                                        painter = painterResource(id = recipientProviderRes),
                                        contentDescription = "Recipient provider",
                                        modifier = Modifier.size(28.dp)
                                    )
                                } else {
                                    // keep Phone icon as fallback to indicate phone input
                                    Icon(
                                        imageVector = Icons.Default.Phone,
                                        contentDescription = "Recipient number",
                                        tint = TeelpayGreen
                                    )
                                }
                            },
                            trailingIcon = {
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Clear X (only when there's text)
                                    if (uiState.recipientNumber.isNotBlank()) {
                                        // Shown only when the number has non-blank text, so an
                                        // empty field shows just the contacts button and, if a
                                        // provider is detected, the check.
                                        IconButton(onClick = { viewModel.clearRecipientNumber() }) {
                                            Icon(imageVector = Icons.Default.Clear, contentDescription = "Clear recipient number", tint = TeelpayGreen)
                                        }
                                    }

                                    // Show check when we can detect a provider for the current inline number and no warning is shown
                                    if (providerDrawableFor(uiState.recipientNumber) != null && !uiState.showRecipientWarning) {
                                        // The check needs both a detectable provider and no active
                                        // warning. For example, a number whose operator is found
                                        // but that failed the focus-loss check shows the warning
                                        // text and no check.
                                        Icon(imageVector = Icons.Default.Check, contentDescription = "Valid", tint = TeelpayGreen)
                                    }

                                    // Contacts icon always shown in this area for easy access
                                    IconButton(onClick = onSearchContactsClick) {
                                        Icon(imageVector = Icons.Default.Contacts, contentDescription = "Search contacts", tint = TeelpayGreen)
                                    }
                                }
                            },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = TeelpayGreen,
                                unfocusedBorderColor = Green40
                            )
                        )
                    }

                    // Show warning if validation failed on blur
                    if (uiState.showRecipientWarning) {
                        // Aligned to Start inside the centred Column so the message sits under the
                        // field's left edge, matching the amount error below.
                        Text(
                            text = "Please enter a valid recipient number",
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.align(Alignment.Start).padding(top = 4.dp)
                        )
                    }

                    Spacer(modifier = Modifier.height(12.dp))
                }

                // Amount
                OutlinedTextField(
                    value = uiState.amount,
                    onValueChange = { viewModel.onAmountChange(it) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Amount") },
                    prefix = { Text("KSh ") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = TeelpayGreen,
                        unfocusedBorderColor = Green40
                    )
                )
                // Drawn only when amountError is non-null. The message text comes straight from
                // the view model.
                uiState.amountError?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.align(Alignment.Start).padding(top = 4.dp)
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                // Use the viewModel's isFormValid for presentation-level decisions (button enabled, summary visibility).
                val canSubmit = viewModel.isFormValid() && !uiState.isSubmitting

                // canSubmit combines the view model's validity check with isSubmitting, so the
                // button is disabled while a purchase is in flight and taps cannot start a second
                // buyAirtime call.
                Button(
                    onClick = onBuyAirtimeClick,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = canSubmit,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = TeelpayGreen,
                        disabledContainerColor = Color.Transparent,
                        disabledContentColor = TeelpayGreen
                    ),
                    border = if (!canSubmit) BorderStroke(1.dp, TeelpayGreen) else null
                ) {
                    // The label switches on isSubmitting alone, so during submission the button
                    // shows a spinner and "Processing" even though it is disabled.
                    if (uiState.isSubmitting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = MaterialTheme.colorScheme.onPrimary
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Processing")
                    } else {
                        Text("Buy Airtime")
                    }
                }

                Spacer(modifier = Modifier.height(24.dp))

                // Summary card: only shown once the form is valid
                if (viewModel.isFormValid()) {
                    // Visibility uses isFormValid only, not isSubmitting, so the card stays on
                    // screen during processing. Its check button calls clearForm.
                    TransactionSummaryCard(uiState = uiState, onClear = { viewModel.clearForm() })
                }
            }
        }
    )

    // Dialog (show if flagged by ViewModel)
    if (uiState.shouldShowPayerDialog) {
        // Both drafts live only while the dialog is in composition. tempPayer is seeded from the
        // current payer number each time the dialog opens, and rememberChecked starts unchecked.
        // Dismissing discards them, and neither reaches the view model until Save.
        var tempPayer by remember { mutableStateOf(uiState.payerNumber) }
        var rememberChecked by remember { mutableStateOf(false) }

        // Dismissal calls dismissPayerDialog and Save calls onDialogPayerNumberSaved. Either way,
        // hiding the dialog depends on the view model clearing shouldShowPayerDialog.
        AlertDialog(
            onDismissRequest = { viewModel.dismissPayerDialog() },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.onDialogPayerNumberSaved(tempPayer, rememberChecked)
                }) {
                    Text("Save")
                }
            },
            title = { },
            text = {
                Column {
                    OutlinedTextField(
                        value = tempPayer,
                        onValueChange = { tempPayer = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Payer number") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = TeelpayGreen,
                            unfocusedBorderColor = Green40
                        )
                    )
                    // A live preview that appears only when normalizeKenyaMsisdn returns non-null
                    // for the current draft. The returned value is shown with a leading "+".
                    normalizeKenyaMsisdn(tempPayer)?.let {
                        Text(
                            text = "Normalized: +$it",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = rememberChecked, onCheckedChange = { rememberChecked = it })
                        Text("Save for next time")
                    }
                }
            }
        )
    }
}

/**
 * Small helper that maps a single MSISDN display string to a provider drawable resource.
 * Returns null when a provider cannot be determined (safe fallback to phone icon).
 */
private fun providerDrawableFor(msisdnDisplay: String?): Int? {
    // Null, empty and whitespace-only input all return null before any parsing, so callers can
    // pass raw field text unchecked.
    if (msisdnDisplay.isNullOrBlank()) return null

    // Keep only the digits of the displayed number
    val digitsBuilder = StringBuilder()
    // Strips every non-digit character. For example, "0712-345 678" becomes "0712345678", and
    // "+254 712 345678" becomes "254712345678" before normalisation.
    for (ch in msisdnDisplay) {
        if (ch.isDigit()) {
            digitsBuilder.append(ch)
        }
    }
    val digits = digitsBuilder.toString()

    // Input that cannot be normalised, including a string with no digits, ends the lookup with
    // null. Callers then fall back to the phone icon or no logo.
    val normalized = normalizeKenyaMsisdn(digits) ?: return null
    val provider = detectProvider(normalized)

    // Only the four listed providers map to a drawable. Any other result from detectProvider falls
    // to else and yields null, which callers treat as "provider unknown".
    return when (provider) {
        MobileProvider.SAFARICOM -> R.drawable.safaricom_logo
        MobileProvider.AIRTEL -> R.drawable.airtel_logo
        MobileProvider.TELKOM -> R.drawable.telkom_logo
        MobileProvider.FAIBA -> R.drawable.faiba_logo
        else -> null
    }
}

/**
 * Transaction summary card on a green surface.
 */
@Composable
fun TransactionSummaryCard(uiState: BuyAirtimeUiState, onClear: () -> Unit) {
    // Zero elevation and a Green40 container make the card a flat tinted panel, with all text in
    // TeelpayGreen on top of it.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Green40),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(text = "Transaction Summary", style = MaterialTheme.typography.titleMedium, color = TeelpayGreen, modifier = Modifier.weight(1f))
                // The callback passed in as onClear is the only action on the card. In
                // BuyAirtimeScreen it is wired to clearForm.
                IconButton(onClick = onClear) {
                    Icon(imageVector = Icons.Default.Check, contentDescription = "Mark complete", tint = TeelpayGreen)
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            Text(text = "Payer: ${uiState.payerNumber}", color = TeelpayGreen)

            // The recipient line is shown only for OTHER. For SELF the card lists the payer and
            // amount alone.
            if (uiState.selectedRecipient == AirtimeRecipient.OTHER) {
                Text(text = "Recipient: ${uiState.recipientNumber}", color = TeelpayGreen)
            }

            // The amount is shown exactly as typed after the "KSh " prefix, with no number
            // formatting applied.
            Text(text = "Amount: KSh ${uiState.amount}", color = TeelpayGreen)
        }
    }
}
