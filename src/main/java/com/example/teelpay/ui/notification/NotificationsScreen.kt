/*
 * Shows the signed-in user's notifications as a list of cards and lets a tap mark one as read.
 * Everything drawn comes from NotificationsViewModel's uiState, collected as Compose state, so a
 * new notification list or error message recomposes the screen. A tap only asks the view model to
 * mark the notification. The card turns white with a normal-weight title once the repository's
 * list comes back with isRead set, because the screen keeps no copy of its own.
 */
package com.example.teelpay.ui.notification

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.teelpay.ui.theme.Green40

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(
    onNavigateBack: () -> Unit,
    viewModel: NotificationsViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Notifications") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // Shown above the list. A later successful refresh or markAsRead sets the error back
            // to null, which removes it.
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The LazyColumn below is still composed when the list is empty. This text also shows
            // before the first load finishes, because the state starts with an empty list.
            if (uiState.notifications.isEmpty()) Text("No notifications yet")
            LazyColumn {
                // Keying by id keeps each card's identity when the list changes. The ids must be
                // unique, because LazyColumn rejects a repeated key.
                items(uiState.notifications, key = { it.id }) { notification ->
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { viewModel.markAsRead(notification) },
                        colors = CardDefaults.cardColors(containerColor = if (notification.isRead) Color.White else Green40)
                    ) {
                        Column(Modifier.padding(12.dp)) {
                            Text(
                                notification.title,
                                fontWeight = if (notification.isRead) FontWeight.Normal else FontWeight.Bold
                            )
                            Text(notification.message, style = MaterialTheme.typography.bodySmall)
                            // The account tests find a card by this exact label and wait for the
                            // exact text "Read", so changing either wording breaks them.
                            Text(
                                if (notification.isRead) "Read" else "Unread · tap to mark read",
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
            }
        }
    }
}
