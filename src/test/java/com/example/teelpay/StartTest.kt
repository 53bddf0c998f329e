/*
 * Launches MainActivity signed out with native graphics, so the window draws real pixels. It
 * collects every on-screen text, saves a screenshot, and checks for the login texts and a PNG
 * larger than 1000 bytes.
 */
package com.example.teelpay

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The README's start command: MainActivity as the launcher starts it, signed out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    init { StubServer.ensureRunning() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signedOutStartShowsTheLoginScreen() {
        rule.waitForText("Welcome back")
        // screenTexts walks the unmerged tree and collects both Text and EditableText, so labels
        // and field contents both appear.
        val texts = rule.screenTexts()
        println("First screen: " + texts.joinToString(" | "))
        val png = rule.screenshot("start.png")
        println("Screenshot: ${png.absolutePath}")
        assertTrue(texts.containsAll(listOf("Welcome back", "Email", "Password", "Log In")))
        // A PNG over 1000 bytes is taken as a sign that the screen actually drew.
        assertTrue(png.length() > 1000)
    }
}
