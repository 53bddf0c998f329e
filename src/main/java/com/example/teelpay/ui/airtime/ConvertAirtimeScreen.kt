/*
 * Renders the form for converting airtime from one of two telcos into a mobile-money payout, and
 * sends every user action to a view model as an event. ConvertAirtimeScreen gets the view model
 * through Hilt, collects its UI state and hands both to ConvertAirtimeContent.
 * ConvertAirtimeContent keeps no state of its own: everything it shows comes from
 * ConvertAirtimeUiState, and every tap or keystroke leaves only through onEvent. The screen shows
 * new text only after the view model publishes a new state.
 */
package com.example.teelpay.ui.airtime

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.teelpay.ui.theme.Green40
import com.example.teelpay.ui.theme.TeelpayGreen
import com.example.teelpay.ui.theme.TeelpayOrange

/**
 * The navController parameter is not read anywhere in this body. The default argument lets callers
 * omit the view model and get the one Hilt scopes to the current navigation entry or activity.
 */
@Composable
fun ConvertAirtimeScreen(
    navController: NavController,
    viewModel: ConvertAirtimeViewModel = hiltViewModel()
) {
    // Delegating with by reads the latest value on each recomposition, so every new state from the
    // view model redraws the content below.
    val uiState by viewModel.uiState.collectAsState()

    // The Scaffold's paddingValues are passed on as a modifier so the column's insets follow the
    // scaffold's layout.
    Scaffold { paddingValues ->
        ConvertAirtimeContent(
            modifier = Modifier.padding(paddingValues),
            uiState = uiState,
            onEvent = viewModel::onEvent
        )
    }
}

/**
 * Keeping this composable stateless means it can be driven by any ConvertAirtimeUiState plus any
 * event handler without a view model.
 */
@Composable
fun ConvertAirtimeContent(
    modifier: Modifier = Modifier,
    uiState: ConvertAirtimeUiState,
    onEvent: (ConvertAirtimeEvent) -> Unit
) {
    // Modifier order matters here: the background is drawn before the 16.dp padding, so the padded
    // margin is also white. The padding comes before verticalScroll, so the margin stays fixed
    // while the inner content scrolls.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Telco Selection
        Text(
            text = "Select a Telco",
            color = TeelpayGreen,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp
        )
        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Selection is an exact string match against the literal sent on click. Any other
            // selectedTelco value, such as a blank one, leaves both buttons in their unselected
            // colours.
            val isSafaricomSelected = uiState.selectedTelco == "Safaricom"
            Button(
                onClick = { onEvent(ConvertAirtimeEvent.OnTelcoSelected("Safaricom")) },
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = if (isSafaricomSelected) TeelpayGreen else Green40, contentColor = if (isSafaricomSelected) Color.White else TeelpayGreen)
            ) {
                Text("Safaricom")
            }
            Spacer(modifier = Modifier.width(16.dp))
            // This follows the same pattern as the first button but uses red tones. The pale fill
            // is only used while this telco is not selected.
            val isAirtelSelected = uiState.selectedTelco == "Airtel"
            Button(
                onClick = { onEvent(ConvertAirtimeEvent.OnTelcoSelected("Airtel")) },
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = if (isAirtelSelected) Color.Red else Color(0xFFFFCDD2), contentColor = if (isAirtelSelected) Color.White else Color.Red)
            ) {
                Text("Airtel")
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Conversion Details
        Text(
            text = "Convert ${uiState.selectedTelco} Airtime to MPESA",
            color = if (uiState.selectedTelco == "Safaricom") TeelpayGreen else Color.Red,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
        // The percentage here is display text only. Nothing in this file uses it to work out the
        // payout.
        Text(
            text = if (uiState.selectedTelco == "Safaricom") "70% cash back" else "60% cash back",
            color = TeelpayOrange,
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Form Fields
        OutlinedTextField(
            value = uiState.sendingPhoneNumber,
            onValueChange = { onEvent(ConvertAirtimeEvent.OnSendingPhoneNumberChanged(it)) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("${uiState.selectedTelco} " + " number Sending Airtime") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = TeelpayGreen,
                unfocusedBorderColor = Green40
            )
        )
        Spacer(modifier = Modifier.height(16.dp))

        OutlinedTextField(
            value = uiState.receivingPhoneNumber,
            onValueChange = { onEvent(ConvertAirtimeEvent.OnReceivingPhoneNumberChanged(it)) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("${uiState.selectedTelco} " + " number Receiving Mpesa") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = TeelpayGreen,
                unfocusedBorderColor = Green40
            )
        )
        Spacer(modifier = Modifier.height(16.dp))

        // The amount stays a String in state. KeyboardType.Number only asks for a numeric keyboard
        // and does not stop other characters from reaching OnAirtimeAmountChanged.
        OutlinedTextField(
            value = uiState.airtimeAmount,
            onValueChange = { onEvent(ConvertAirtimeEvent.OnAirtimeAmountChanged(it)) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Enter Airtime Amount") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = TeelpayGreen,
                unfocusedBorderColor = Green40
            )
        )
        Spacer(modifier = Modifier.height(16.dp))

        // With enabled set to false, the field takes no input and the empty onValueChange is never
        // needed. The value shown is whatever mpesaAmount the current state holds, and the
        // disabled colours keep it in the theme green instead of the greyed-out default.
        OutlinedTextField(
            value = uiState.mpesaAmount,
            onValueChange = { /* uiState.mpesaAmount is read-only */ },
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            label = { Text("MPESA Amount to Receive") },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                disabledBorderColor = Green40,
                disabledTextColor = TeelpayGreen,
                disabledLabelColor = TeelpayGreen,
                disabledTrailingIconColor = TeelpayGreen
            ),
        )

        Spacer(modifier = Modifier.height(24.dp))

        // The centring applies to the text inside its own box. The column's horizontal alignment
        // is what centres the box itself.
        Text(
            text = "In case of delays contact 0700000000",
            color = Color.Gray,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(8.dp))

        Button(
            onClick = { /* TODO: Handle final submission */ },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = TeelpayGreen)
        ) {
            Text("To Airtime Number")
        }
    }
}
