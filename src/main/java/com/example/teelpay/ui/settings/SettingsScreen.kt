/*
 * Draws the Account tab: the user's name and email above three entries for editing the profile,
 * opening notifications and logging out. Name and email come from SettingsViewModel, which derives
 * them from the repository's profile flow, so a profile saved elsewhere updates the heading. Each
 * entry only invokes its callback, leaving navigation and sign-out to the caller.
 */
package com.example.teelpay.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.teelpay.ui.theme.TeelpayGreen

@Composable
fun SettingsScreen(
    onNavigateToEditProfile: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onLogout: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        // The name is null when both parts are missing or blank together, so a user without a
        // profile sees "My Account".
        Text(uiState.name ?: "My Account", style = MaterialTheme.typography.titleLarge, color = TeelpayGreen)
        uiState.email?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        Spacer(Modifier.height(16.dp))
        // Entry labels also serve as selectors: the profile test taps "Edit Profile" by its text.
        SettingsEntry("Edit Profile", Icons.Default.Person, onNavigateToEditProfile)
        HorizontalDivider()
        SettingsEntry("Notifications", Icons.Default.Notifications, onNavigateToNotifications)
        HorizontalDivider()
        SettingsEntry("Log Out", Icons.AutoMirrored.Filled.Logout, onLogout)
    }
}

/**
 * The whole list row takes the tap, and the icon is decorative, so it has no content description.
 */
@Composable
private fun SettingsEntry(label: String, icon: ImageVector, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(label) },
        leadingContent = { Icon(icon, contentDescription = null, tint = TeelpayGreen) },
        modifier = Modifier.clickable(onClick = onClick)
    )
}
