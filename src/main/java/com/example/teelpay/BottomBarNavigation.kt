package com.example.teelpay

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

/**
 * action is the destination route string passed to navigate.
 */
internal fun navigateBottomBar(bottomBarNavController: NavHostController, action: String) {
    bottomBarNavController.navigate(action) {
        // Ensure we don't build up lots of the same screen in the back stack
        popUpTo(bottomBarNavController.graph.findStartDestination().id) {
            // Screens popped off the back stack keep their saved state, so restoreState can bring
            // it back.
            saveState = true
        }
        // Selecting the current destination again does not stack a second copy.
        launchSingleTop = true
        // Restore state when re-selecting a previously selected item
        restoreState = true
    }
}
