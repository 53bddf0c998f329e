/*
 * Defines three top-level composable lambdas, each drawing one Material icon, so they can be
 * passed into icon slot parameters.
 */
package com.example.teelpay.ui.airtime

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * A null content description marks the icon as decorative, so screen readers skip it.
 */
internal val personIcon: @Composable () -> Unit = {
    Icon(Icons.Outlined.Person, contentDescription = null)
}

/**
 * Draws the Search glyph, and its description is what screen readers announce.
 */
internal val pickContactIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Search, contentDescription = "Pick contact")
}

internal val editPayerNumberIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Edit, contentDescription = "Edit payer number")
}
