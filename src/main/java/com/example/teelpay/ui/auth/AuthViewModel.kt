/*
 * Holds the login and sign-up form state and turns the Supabase session status into a three-value
 * AuthState for navigation. Form edits update AuthUiState, and submit validates, runs the
 * repository call and records loading, success or error. Two values in uiState are also kept
 * current from outside. The onboarding flag is read from SharedPreferences and followed through a
 * change listener. The profile is loaded whenever the session turns logged in and is copied from
 * the repository's profile flow.
 */
package com.example.teelpay.ui.auth

import android.content.SharedPreferences
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.SupabaseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.jan.supabase.auth.status.SessionStatus
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repository: SupabaseRepository,
    private val prefs: SharedPreferences
) : ViewModel() {

    /**
     * The onboarding flag is read once at creation; later writes reach uiState through
     * onboardingListener.
     */
    private val _uiState = MutableStateFlow(AuthUiState(isOnboardingComplete = prefs.getBoolean(ONBOARDING_COMPLETE_KEY, false)))
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /** LOADING until the stored session is known, then follows the Supabase session. */
    val sessionState: StateFlow<AuthState> = repository.sessionStatus
        .map { status ->
            when (status) {
                is SessionStatus.Authenticated -> AuthState.LOGGED_IN
                is SessionStatus.Initializing -> AuthState.LOADING
                else -> AuthState.LOGGED_OUT
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AuthState.LOADING)

    // OnboardingViewModel writes onboarding_complete to the same preferences.
    private val onboardingListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key == ONBOARDING_COMPLETE_KEY) {
            _uiState.update { it.copy(isOnboardingComplete = prefs.getBoolean(ONBOARDING_COMPLETE_KEY, false)) }
        }
    }

    init {
        // SharedPreferences keeps registered listeners only weakly, so the field holding
        // onboardingListener keeps it alive until onCleared removes it.
        prefs.registerOnSharedPreferenceChangeListener(onboardingListener)
        viewModelScope.launch {
            // sessionState is a StateFlow, so the profile is fetched once per change into
            // LOGGED_IN, not again for repeated equal values; a failed fetch is ignored here.
            sessionState.collect { state -> if (state == AuthState.LOGGED_IN) repository.getProfile() }
        }
        viewModelScope.launch {
            // getProfile, saveProfile and signOut all write this flow, so uiState.profile follows
            // each of them.
            repository.profile.collect { profile -> _uiState.update { it.copy(profile = profile) } }
        }
    }

    override fun onCleared() {
        prefs.unregisterOnSharedPreferenceChangeListener(onboardingListener)
    }

    fun onEmailChange(email: String) {
        // Editing a field clears its red state and the error at once; validity is checked again
        // only on the next submit.
        _uiState.update { it.copy(email = email, isEmailValid = true, error = null) }
    }

    fun onPasswordChange(password: String) {
        _uiState.update { it.copy(password = password, isPasswordValid = true, error = null) }
    }

    fun togglePasswordVisibility() {
        _uiState.update { it.copy(isPasswordVisible = !it.isPasswordVisible) }
    }

    /** Signs in; the screens follow sessionState into the app. */
    fun login() = submit(null) { email, password -> repository.signIn(email, password) }

    /** Creates the account; a server that confirms at once also signs the user in. */
    fun signUp() = submit("Account created") { email, password -> repository.signUp(email, password) }

    private fun submit(successMessage: String?, action: suspend (String, String) -> Result<Unit>) {
        val state = _uiState.value
        val isEmailValid = Patterns.EMAIL_ADDRESS.matcher(state.email.trim()).matches()
        val isPasswordValid = state.password.length >= MIN_PASSWORD_LENGTH
        // Flags and messages are written before the early return, so invalid fields turn red even
        // though no request is sent.
        _uiState.update { it.copy(isEmailValid = isEmailValid, isPasswordValid = isPasswordValid, error = null, message = null) }
        if (!isEmailValid || !isPasswordValid || state.isLoading) return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            action(state.email.trim(), state.password)
                .onSuccess {
                    // On success the password is cleared and message is set; for login that
                    // message is null.
                    _uiState.update { it.copy(isLoading = false, isSuccess = true, password = "", message = successMessage) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, isSuccess = false, error = e.message ?: "Something went wrong") }
                }
        }
    }

    fun logout() {
        viewModelScope.launch {
            repository.signOut()
            // Everything except the onboarding flag returns to the AuthUiState defaults.
            _uiState.update { AuthUiState(isOnboardingComplete = it.isOnboardingComplete) }
        }
    }

    companion object {
        const val ONBOARDING_COMPLETE_KEY = "onboarding_complete"
        const val MIN_PASSWORD_LENGTH = 6
    }
}
