/*
 * Renders a Compose screen for buying airtime under a given provider label. Every form value is
 * read from BuyAirtimeViewModel's uiState, and every edit, clear and submit goes back to the view
 * model, so the screen keeps no form data of its own. Two launched effects feed it from outside:
 * numbers arriving on ContactSelectionBus become the recipient through the same path as typing,
 * and snackbar messages from the view model are shown at the top of the screen. The payer row and
 * the recipient field both pass their text through providerDrawableFor, which normalizes it as a
 * Kenyan MSISDN and picks a logo for the detected provider. The payer dialog keeps its own draft
 * number and save flag until OK hands both to the view model.
 */
package com.example.teelpay.ui.airtime

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.material3.TopAppBar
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BuyAirtimeByProviderScreen(
    navController: NavController,
    provider: String
) {
    // hiltViewModel takes the view model from the nearest ViewModelStoreOwner. Under a NavHost
    // that is the back stack entry, so the form survives recomposition and configuration changes
    // but not popping this screen.
    val viewModel: BuyAirtimeViewModel = hiltViewModel()
    val uiState by remember { derivedStateOf { viewModel.uiState.value } }
    val context = LocalContext.current

    val snackbarHostState = remember { SnackbarHostState() }
    // This scope belongs to the composition. Snackbars launched in it are cancelled when the
    // screen leaves, rather than outliving it.
    val snackbarScope = rememberCoroutineScope()

    // Handle contacts
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collector starts once when the screen enters composition and is
        // cancelled when it leaves. collectLatest drops the handling of an earlier number if a
        // newer one arrives first.
        ContactSelectionBus.selectedNumber.collectLatest { selected ->
            viewModel.onRecipientNumberChange(selected)
        }
    }

    // Handle snackbar events from ViewModel
    LaunchedEffect(viewModel) {
        // showSnackbar suspends until the message is dismissed. Launching each message in its own
        // coroutine lets this collect loop keep receiving events, and the host state queues
        // messages that arrive while another is still on screen.
        viewModel.snackbarEvent.collect { event ->
            snackbarScope.launch {
                snackbarHostState.showSnackbar(event)
            }
        }
    }

    // Define click handlers once
    val onSearchContactsClick: () -> Unit = remember(context) {
        {
            // The picker can only be started when the composition's context is MainActivity
            // itself. Any other context just logs a warning, and the contacts button then does
            // nothing visible.
            val hostActivity = context as? MainActivity
            if (hostActivity != null) {
                hostActivity.startContactPicker()
            } else {
                Log.w("BuyAirtimeScreen", "Context is not MainActivity; cannot start contact picker")
            }
        }
    }

    // Remembering the lambda, keyed on the view model, hands the Button the same onClick instance
    // on every recomposition instead of a new one.
    val onBuyAirtimeClick = remember(viewModel) {
        { viewModel.buyAirtime() }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Buy $provider Airtime") },
                navigationIcon = {
                    IconButton(onClick = remember(navController) { { navController.popBackStack() } }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
            )
        },
        snackbarHost = {
            Box(modifier = Modifier.fillMaxWidth()) {
                // Wrapping the host in a full-width Box lets it be aligned to the top centre
                // rather than sitting in the Scaffold's default bottom position.
                SnackbarHost(
                    hostState = snackbarHostState,
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 12.dp)
                )
            }
        }
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            // Payer Number Selection
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The logo and its spacer appear only when the payer number normalizes and maps to
                // one of the four known providers. Otherwise the number text starts at the row's
                // edge.
                providerDrawableFor(uiState.payerNumber)?.let { drawable ->
                    Image(
                        painter = painterResource(drawable),
                        contentDescription = "Payer provider",
                        modifier = Modifier.size(28.dp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }

                Text(
                    text = uiState.payerNumber,
                    modifier = Modifier.weight(1f)
                )

                IconButton(onClick = { viewModel.onEditPayerNumber() }) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = "Edit payer number"
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Recipient Number Input
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This is computed once per recomposition and drives the leading icon. It shows
                // the provider logo when one is found and the generic phone icon when it is not.
                val recipientDrawable = providerDrawableFor(uiState.recipientNumber)
                OutlinedTextField(
                    value = uiState.recipientNumber,
                    onValueChange = { viewModel.onRecipientNumberChange(it) },
                    modifier = Modifier
                        .weight(1f)
                        .onFocusChanged { state ->
                            if (!state.isFocused) {
                                // The view model is told about focus loss here, so recipient
                                // validation feedback follows leaving the field rather than each
                                // keystroke.
                                viewModel.onRecipientFocusLost()
                            }
                        },
                    label = { Text("Enter $provider number") },
                    leadingIcon = {
                        if (recipientDrawable != null) {
                            Image(
                                painter = painterResource(recipientDrawable),
                                contentDescription = "Recipient provider",
                                modifier = Modifier.size(28.dp)
                            )
                        } else {
                            Icon(Icons.Default.Phone, contentDescription = "Recipient number", tint = TeelpayGreen)
                        }
                    },
                    trailingIcon = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            if (uiState.recipientNumber.isNotBlank()) {
                                // The clear action is remembered only while the field has text.
                                // When the text becomes blank, the button and its remembered
                                // lambda leave composition together.
                                val clearRecipient = remember(viewModel) { { viewModel.clearRecipientNumber() } }
                                IconButton(onClick = clearRecipient) {
                                    Icon(Icons.Default.Clear, contentDescription = "Clear")
                                }
                            }
                            // The check mark needs both a recognised provider and no active
                            // warning. A number that maps to a logo but that the view model has
                            // flagged still shows no tick.
                            if (providerDrawableFor(uiState.recipientNumber) != null && !uiState.showRecipientWarning) {
                                Icon(Icons.Default.Check, contentDescription = "Valid", tint = TeelpayGreen)
                            }
                            IconButton(onClick = onSearchContactsClick) {
                                Icon(Icons.Default.Contacts, contentDescription = "Select from contacts")
                            }
                        }
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = TeelpayGreen,
                        unfocusedBorderColor = Green40
                    )
                )
            }

            // The warning comes only from the view model's showRecipientWarning flag. The screen
            // adds no validation of its own.
            if (uiState.showRecipientWarning) {
                Text(
                    text = "Please enter a valid recipient number",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.align(Alignment.Start).padding(top = 4.dp)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Amount Input
            // KeyboardType.Number only picks the soft keyboard. Pasted or hardware-typed text can
            // still contain other characters, and amountError reports what the ViewModel rejects.
            OutlinedTextField(
                value = uiState.amount,
                onValueChange = { viewModel.onAmountChange(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Amount") },
                prefix = { Text("Ksh ") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = TeelpayGreen,
                    unfocusedBorderColor = Green40
                )
            )

            // A null amountError shows nothing. Any non-null text from the view model is displayed
            // exactly as given.
            uiState.amountError?.let { error ->
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.align(Alignment.Start).padding(top = 4.dp)
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Buy Airtime Button
            val isEnabled = viewModel.isFormValid() && !uiState.isSubmitting
            // isFormValid() is called directly during composition, and the button is disabled
            // while a submit is running so further taps cannot call buyAirtime again. When
            // disabled, the button is transparent with a green outline and green text. When
            // enabled, it is filled green and has no border.
            Button(
                onClick = onBuyAirtimeClick,
                modifier = Modifier.fillMaxWidth(),
                enabled = isEnabled,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = TeelpayGreen,
                    disabledContainerColor = Color.Transparent,
                    disabledContentColor = TeelpayGreen
                ),
                border = if (!isEnabled) BorderStroke(1.dp, TeelpayGreen) else null
            ) {
                // While isSubmitting is true, the label changes to a spinner plus Processing. The
                // previous label returns only when the view model clears the flag.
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

            // Transaction Summary
            if (viewModel.isFormValid()) {
                // The summary card is composed only while isFormValid() is true. Its clear action
                // is remembered per view model, and the card disappears as soon as the form stops
                // being valid, for example after clearForm empties it.
                val onClearForm = remember(viewModel) { { viewModel.clearForm() } }
                TransactionSummaryCard(
                    uiState = uiState,
                    onClear = onClearForm
                )
            }
        }
    }

    // Payer Number Dialog
    if (uiState.shouldShowPayerDialog) {
        // These remembers sit inside the if, so their state is created when the dialog enters
        // composition and thrown away when it leaves. Each opening therefore starts from the
        // current payerNumber with the checkbox unchecked.
        var payerNumberInDialog by remember { mutableStateOf(uiState.payerNumber) }
        var saveForNextTime by remember { mutableStateOf(false) }

        // Dismissing by tapping outside or pressing back calls only dismissPayerDialog. The draft
        // number and checkbox value are discarded, not saved.
        AlertDialog(
            onDismissRequest = { viewModel.dismissPayerDialog() },
            title = { Text("Payer Number", fontSize = 22.sp, fontWeight = FontWeight.SemiBold) },
            text = {
                Column {
                    OutlinedTextField(
                        value = payerNumberInDialog,
                        onValueChange = { payerNumberInDialog = it },
                        label = { Text("Enter M-PESA Number") },
                        singleLine = false,   // allow wrapping
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = TeelpayGreen,
                            unfocusedBorderColor = Green40
                        )
                    )

                    // Show normalized preview
                    val normalized = normalizeKenyaMsisdn(payerNumberInDialog)
                    // The preview appears only when normalizeKenyaMsisdn accepts the draft. The
                    // normalized value is shown with a leading plus sign added here.
                    if (normalized != null) {
                        Text(
                            text = "Normalized: +$normalized",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(
                            checked = saveForNextTime,
                            onCheckedChange = { saveForNextTime = it }
                        )
                        Text("Save for next time")
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.onDialogPayerNumberSaved(payerNumberInDialog, saveForNextTime)
                }) {
                    // OK passes the draft exactly as typed, not the normalized preview, together
                    // with the checkbox value. Whether the dialog then closes is decided by the
                    // view model's shouldShowPayerDialog.
                    Text("OK")
                }
            }
        )
    }
}

/**
 * Helper to map a displayed MSISDN to a provider logo drawable resource id.
 */
private fun providerDrawableFor(msisdnDisplay: String?): Int? {
    // A null or blank input returns null straight away, so no logo or tick is shown for an empty
    // field.
    if (msisdnDisplay.isNullOrBlank()) return null
    // Dropping every non-digit lets formatted input such as "0712-345 678" become "0712345678"
    // before normalizing. A leading plus sign is removed as well.
    val digitsOnly = msisdnDisplay.filter { it.isDigit() }
    // If normalization rejects the digits, there is no provider to look up and the result is null.
    val norm = normalizeKenyaMsisdn(digitsOnly) ?: return null
    // Only these four providers map to a drawable. Any other value from detectProvider falls to
    // the else branch and yields null, the same as an unreadable number.
    return when (detectProvider(norm)) {
        MobileProvider.SAFARICOM -> R.drawable.safaricom_logo
        MobileProvider.AIRTEL -> R.drawable.airtel_logo
        MobileProvider.TELKOM -> R.drawable.telkom_logo
        MobileProvider.FAIBA -> R.drawable.faiba_logo
        else -> null
    }
}
