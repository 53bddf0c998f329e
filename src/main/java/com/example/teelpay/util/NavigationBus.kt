package com.example.teelpay.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Bottom-bar routes requested from outside the Compose tree (e.g. MainActivity). */
object NavigationBus {
    private val _actions = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val actions: SharedFlow<String> = _actions.asSharedFlow()

    suspend fun publish(action: String) = _actions.emit(action)
}
