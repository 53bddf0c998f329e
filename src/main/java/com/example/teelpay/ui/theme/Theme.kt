/*
 * Applies a Material 3 light colour scheme built from the brand colours. Colour roles not set here
 * keep lightColorScheme's defaults.
 */
package com.example.teelpay.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val TeelpayColorScheme = lightColorScheme(
    primary = TeelpayGreen,
    secondary = TeelpayOrange,
    primaryContainer = Green40,
)

@Composable
fun TeelpayTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = TeelpayColorScheme, content = content)
}
