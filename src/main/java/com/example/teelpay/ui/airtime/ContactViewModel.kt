/*
 * Keeps the most recently chosen contact in a StateFlow that starts as null; onContactSelected
 * replaces the value, and collectors see the new one.
 */
package com.example.teelpay.ui.airtime

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ContactViewModel : ViewModel() {
    private val _selectedContact = MutableStateFlow<String?>(null)
    val selectedContact: StateFlow<String?> = _selectedContact.asStateFlow()

    fun onContactSelected(contact: String) {
        _selectedContact.value = contact
    }
}
