/*
 * Three authentication phases: still loading, signed in, or signed out.
 */
package com.example.teelpay.ui.auth

enum class AuthState {
    LOADING,
    LOGGED_IN,
    LOGGED_OUT
}
