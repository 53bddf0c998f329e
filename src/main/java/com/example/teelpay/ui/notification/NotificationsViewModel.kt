/*
 * Keeps the notifications screen's state by combining the repository's notification flow with a
 * local error message. Every Authenticated status the repository emits starts a refresh, so a new
 * sign-in reloads the list. refresh and markAsRead both write their outcome into the same error
 * field.
 */
package com.example.teelpay.ui.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.AppNotification
import com.example.teelpay.data.SupabaseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.jan.supabase.auth.status.SessionStatus
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

data class NotificationsUiState(
    val notifications: List<AppNotification> = emptyList(),
    val error: String? = null
)

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val repository: SupabaseRepository
) : ViewModel() {

    private val error = MutableStateFlow<String?>(null)

    /**
     * Eagerly starts collecting at construction, so the state is already current before the screen
     * subscribes.
     */
    val uiState: StateFlow<NotificationsUiState> = combine(repository.notifications, error, ::NotificationsUiState)
        .stateIn(viewModelScope, SharingStarted.Eagerly, NotificationsUiState())

    init {
        viewModelScope.launch {
            repository.sessionStatus.collect { status ->
                if (status is SessionStatus.Authenticated) refresh()
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Success stores null and clears any shown error. A failure without a message falls
            // back to the fixed text.
            error.value = repository.refreshNotifications().exceptionOrNull()?.let { it.message ?: "Could not load notifications" }
        }
    }

    fun markAsRead(notification: AppNotification) {
        if (notification.isRead) return
        viewModelScope.launch {
            // Unlike refresh, a failure with no message stores null here, so nothing is shown.
            error.value = repository.markNotificationRead(notification.id).exceptionOrNull()?.message
        }
    }
}
