/*
 * Describes one quick-action entry: its label, an icon of any type, and its click handler.
 */
package com.example.teelpay.ui.home

data class QuickAction(
    val label: String,
    val icon: Any,
    val onClick: () -> Unit
)
