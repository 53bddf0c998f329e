/*
 * Defines the five bottom-bar destinations. Each enum name doubles as its navigation route, entry
 * order sets the left-to-right order of the bar, and each entry holds filled and outlined icons
 * for selected and unselected states plus a visible title.
 */
package com.example.teelpay

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

enum class AppDestinations(
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val title: String,
) {
    HOME(Icons.Filled.Home, Icons.Outlined.Home, "Home"),
    HISTORY(Icons.Filled.History, Icons.Outlined.History, "History"),
    /**
     * RECHARGE uses the same icon for both states because its raised button always shows
     * selectedIcon; SETTINGS is titled Account.
     */
    RECHARGE(Icons.Filled.PhoneAndroid, Icons.Filled.PhoneAndroid, "Recharge"),
    OFFERS(Icons.Filled.Favorite, Icons.Outlined.FavoriteBorder, "Offers"),
    SETTINGS(Icons.Filled.Settings, Icons.Outlined.Settings, "Account"),
}
