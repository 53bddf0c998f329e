/*
 * Lets a signed-in user edit the first name, last name and phone number kept in their profile.
 * Every field reads from ProfileViewModel's uiState and writes back through its change handlers.
 * Save calls saveProfile, which checks the phone before sending anything. The email is only
 * displayed, and the outcome appears as a line of text above the button. The back arrow calls
 * onNavigateBack without saving.
 */
package com.example.teelpay.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.teelpay.ui.theme.TeelpayGreen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    onNavigateBack: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Edit Profile") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // Skipped when the repository has no email for the user, since the view model stores
            // an empty string in that case.
            if (uiState.email.isNotBlank()) Text(uiState.email, style = MaterialTheme.typography.bodyMedium)
            OutlinedTextField(
                value = uiState.firstName,
                onValueChange = viewModel::onFirstNameChange,
                label = { Text("First name") },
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
            // The red state appears only after a failed Save, and any edit to this field clears it
            // again.
            OutlinedTextField(
                value = uiState.phoneNumber,
                onValueChange = viewModel::onPhoneNumberChange,
                label = { Text("Phone number") },
                isError = !uiState.isPhoneNumberValid,
                supportingText = { if (!uiState.isPhoneNumberValid) Text("Enter a valid Kenyan number") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Shows either the load error from init or the save error. The next save attempt
            // clears it.
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Any field edit resets isSaved, so this line disappears as soon as the user types
            // again.
            if (uiState.isSaved) Text("Profile saved", color = TeelpayGreen)
            Spacer(Modifier.height(16.dp))
            // isLoading starts true and stays true until the stored profile has loaded, so Save
            // can't run over fields that are still empty.
            Button(onClick = viewModel::saveProfile, enabled = !uiState.isLoading, modifier = Modifier.fillMaxWidth()) {
                Text("Save")
            }
        }
    }
}
