/*
 * Draws the login and sign-up screens from one shared form driven by AuthViewModel, plus a static
 * prompt that sends signed-out users to login. Text edits, the visibility toggle and submit all go
 * to the view model. The form redraws from AuthUiState: the validation flags, the error and
 * success texts and the loading flag. Leaving either screen is not tied to the submit result but
 * to sessionState. Each screen calls its success callback once the session becomes LOGGED_IN,
 * however it got there.
 */
package com.example.teelpay.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.teelpay.R
import com.example.teelpay.ui.theme.TeelpayGreen

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToSignUp: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    // Collected apart from uiState, so only a change of session, not every keystroke, restarts the
    // effect below.
    val sessionState by viewModel.sessionState.collectAsState()
    // Signed in by the form or by an auth redirect link (MainActivity.handleDeeplinks)
    LaunchedEffect(sessionState) { if (sessionState == AuthState.LOGGED_IN) onLoginSuccess() }
    // Login passes no success message, so a successful sign-in shows no text here before the
    // session change navigates away.
    CredentialsForm(
        title = "Welcome back",
        actionLabel = "Log In",
        uiState = uiState,
        viewModel = viewModel,
        onSubmit = viewModel::login
    ) {
        TextButton(onClick = onNavigateToSignUp) { Text("Don't have an account? Sign Up") }
    }
}

@Composable
fun SignUpScreen(
    onSignupSuccess: () -> Unit,
    onNavigateBack: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val sessionState by viewModel.sessionState.collectAsState()
    // When the server needs no confirmation step, sign-up also creates a session and this effect
    // leaves the screen. Otherwise the user stays on the form with the "Account created" message.
    LaunchedEffect(sessionState) { if (sessionState == AuthState.LOGGED_IN) onSignupSuccess() }
    CredentialsForm(
        title = "Create your account",
        actionLabel = "Sign Up",
        uiState = uiState,
        viewModel = viewModel,
        onSubmit = viewModel::signUp
    ) {
        TextButton(onClick = onNavigateBack) { Text("Already have an account? Log In") }
    }
}

/**
 * footer is a slot for the screen-specific link drawn under the submit button.
 */
@Composable
private fun CredentialsForm(
    title: String,
    actionLabel: String,
    uiState: AuthUiState,
    viewModel: AuthViewModel,
    onSubmit: () -> Unit,
    footer: @Composable () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painterResource(R.drawable.logo), contentDescription = "Teelpay Logo", modifier = Modifier.height(48.dp))
        Spacer(Modifier.height(16.dp))
        Text(title, style = MaterialTheme.typography.headlineSmall, color = TeelpayGreen)
        Spacer(Modifier.height(24.dp))
        // isError and the hint show only while isEmailValid is false, which submit sets and the
        // next keystroke clears.
        OutlinedTextField(
            value = uiState.email,
            onValueChange = viewModel::onEmailChange,
            label = { Text("Email") },
            isError = !uiState.isEmailValid,
            supportingText = { if (!uiState.isEmailValid) Text("Enter a valid email address") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // The eye button only flips isPasswordVisible. That one flag picks both the icon and
        // whether PasswordVisualTransformation masks the text.
        OutlinedTextField(
            value = uiState.password,
            onValueChange = viewModel::onPasswordChange,
            label = { Text("Password") },
            leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
            trailingIcon = {
                IconButton(onClick = viewModel::togglePasswordVisibility) {
                    Icon(
                        if (uiState.isPasswordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = if (uiState.isPasswordVisible) "Hide password" else "Show password"
                    )
                }
            },
            visualTransformation = if (uiState.isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            isError = !uiState.isPasswordValid,
            supportingText = {
                if (!uiState.isPasswordValid) Text("Password must be at least ${AuthViewModel.MIN_PASSWORD_LENGTH} characters")
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        // submit clears both texts before each attempt. error comes from a failed call, and
        // message only from a successful sign-up.
        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        uiState.message?.let { Text(it, color = TeelpayGreen) }
        Spacer(Modifier.height(16.dp))
        // Disabled while a request runs, so the button cannot send it twice, and the spinner takes
        // the label's place for that time.
        Button(onClick = onSubmit, enabled = !uiState.isLoading, modifier = Modifier.fillMaxWidth()) {
            if (uiState.isLoading) CircularProgressIndicator(Modifier.size(18.dp)) else Text(actionLabel)
        }
        footer()
    }
}

/**
 * Holds no session state itself; the caller decides when it appears and where the button leads.
 */
@Composable
fun LoginRequiredScreen(onNavigateToLogin: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Lock, contentDescription = null, tint = TeelpayGreen, modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(16.dp))
        Text("Please log in to continue", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(16.dp))
        Button(onClick = onNavigateToLogin) { Text("Log In") }
    }
}
