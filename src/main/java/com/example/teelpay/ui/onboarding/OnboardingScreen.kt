/*
 * Collects first name, last name and M-PESA phone number after sign-up and hands them to
 * OnboardingViewModel. Each field is fully controlled: keystrokes go to the view model's change
 * handlers, and the field shows whatever uiState holds. Validation flags in the state mark the
 * first-name and phone fields red with a message, while the last name has no check here. When the
 * state reports success, the screen calls onOnboardingComplete.
 */
package com.example.teelpay.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.teelpay.ui.theme.TeelpayGreen

@Composable
fun OnboardingScreen(
    onOnboardingComplete: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on isSuccess, so the callback fires when the flag turns true rather than on every
    // recomposition. It doesn't fire again while the flag stays true.
    LaunchedEffect(uiState.isSuccess) {
        if (uiState.isSuccess) onOnboardingComplete()
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Text("Tell us about yourself", style = MaterialTheme.typography.headlineSmall, color = TeelpayGreen)
        Spacer(Modifier.height(24.dp))
        // Flagged only when the view model says so. In the onboarding test, an empty first name
        // shows the message after Continue is tapped.
        OutlinedTextField(
            value = uiState.firstName,
            onValueChange = viewModel::onFirstNameChange,
            label = { Text("First name") },
            isError = !uiState.isFirstNameValid,
            supportingText = { if (!uiState.isFirstNameValid) Text("First name is required") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = uiState.lastName,
            onValueChange = viewModel::onLastNameChange,
            label = { Text("Last name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // Uses the phone keyboard. Each raw edit is passed to the view model as typed.
        OutlinedTextField(
            value = uiState.phoneNumber,
            onValueChange = viewModel::onPhoneNumberChange,
            label = { Text("M-PESA phone number") },
            isError = !uiState.isPhoneNumberValid,
            supportingText = { if (!uiState.isPhoneNumberValid) Text("Enter a valid Kenyan number") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(16.dp))
        // Disabled while a save runs, so repeated taps can't send a second request.
        Button(
            onClick = viewModel::saveOnboardingData,
            enabled = !uiState.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The spinner replaces the label while loading.
            if (uiState.isLoading) CircularProgressIndicator(Modifier.size(18.dp)) else Text("Continue")
        }
    }
}
