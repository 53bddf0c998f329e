package com.example.teelpay.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Phone numbers picked through MainActivity's contact picker, for the buy screens. */
object ContactSelectionBus {
    private val _selectedNumber = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val selectedNumber: SharedFlow<String> = _selectedNumber.asSharedFlow()

    suspend fun publish(number: String) = _selectedNumber.emit(number)
}
