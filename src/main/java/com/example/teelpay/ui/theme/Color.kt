/*
 * Brand colours for the theme. Green40 also tints unread notification cards.
 */
package com.example.teelpay.ui.theme

import androidx.compose.ui.graphics.Color

val TeelpayGreen = Color(0xFF0B6E4F)
val TeelpayOrange = Color(0xFFF28C28)
val Green40 = Color(0xFFCFE8DD)
