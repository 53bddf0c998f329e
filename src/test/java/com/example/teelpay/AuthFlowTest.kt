/*
 * Checks sign-up, log-in, onboarding and sign-in by redirect link, driving MainActivity under
 * Robolectric against StubServer. Some tests create the account through the UI. Others create it
 * directly on StubServer, so the app is still on the login screen with credentials ready. Failure
 * cases check both the server's message and that the screen stays where it was.
 */
package com.example.teelpay

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-up, log-in, onboarding, deep-link sign-in. */
@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    init { StubServer.ensureRunning() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signUpCreatesTheAccountAndLandsInTheApp() {
        rule.signUpNewUser()
        // A new account with no profile yet is greeted as Guest.
        rule.waitForText("Hello, Guest")
        rule.onNodeWithContentDescription("Notifications").assertIsDisplayed()
    }

    @Test
    fun signUpRejectedByTheServerShowsItsError() {
        // The returned email is reused below, so the second sign-up is rejected by the server.
        val email = rule.signUpNewUser()
        rule.logOut()
        rule.onNodeWithText("Sign In").performClick()
        rule.onNodeWithText("Don't have an account? Sign Up").performClick()
        rule.type("Email", email)
        rule.type("Password", "secret123")
        rule.onNodeWithText("Sign Up").performClick()
        rule.waitForText("User already registered", substring = true)
        rule.onNodeWithText("Create your account").assertIsDisplayed()
    }

    @Test
    fun invalidEmailAndShortPasswordAreFlaggedBeforeAnyRequest() {
        rule.waitForText("Log In")
        rule.type("Email", "not-an-email")
        rule.type("Password", "123")
        rule.onNodeWithText("Log In").performClick()
        // Both messages must appear after a single tap, so each field is checked on its own.
        rule.onNodeWithText("Enter a valid email address").assertIsDisplayed()
        rule.onNodeWithText("Password must be at least 6 characters").assertIsDisplayed()
    }

    @Test
    fun wrongPasswordShowsTheErrorAndTheRightOneLogsIn() {
        val email = uniqueEmail()
        StubServer.signUp(email, "right-password")
        rule.waitForText("Log In")
        rule.type("Email", email)
        rule.type("Password", "wrong-password")
        // Revealing the password turns it into visible text, which is how the field is found again
        // and replaced below.
        rule.onNodeWithContentDescription("Show password").performClick()
        rule.onNodeWithText("wrong-password").assertIsDisplayed()
        rule.onNodeWithText("Log In").performClick()
        rule.waitForText("Invalid login credentials", substring = true)
        rule.onNodeWithText("Welcome back").assertIsDisplayed()

        rule.onNodeWithText("wrong-password").performTextReplacement("right-password")
        rule.onNodeWithText("Log In").performClick()
        rule.waitForText("Hello, Guest")
    }

    @Test
    fun signedInWithoutOnboardingStartsInOnboardingWhichSavesAndOpensTheApp() {
        rule.signUpNewUser()
        // signUpNewUser lands in the app, yet after a restart the user still has to onboard.
        rule.restartApp()
        rule.waitForText("Tell us about yourself")
        rule.onNodeWithText("Continue").performClick()
        // Tapping Continue with an empty first name shows its error.
        rule.onNodeWithText("First name is required").assertIsDisplayed()

        rule.type("First name", "Amina")
        rule.type("Last name", "Otieno")
        // The phone field starts as "+254", so it is found by that text and given the full number.
        rule.onNodeWithText("+254").performTextReplacement("+254712345678")
        rule.onNodeWithText("Continue").performClick()
        rule.waitForText("Hello, Amina")

        // A second restart must skip onboarding, so completion is remembered.
        rule.restartApp()
        rule.waitForText("Hello, Amina")
    }

    @Test
    fun authRedirectLinkSignsTheUserIn() {
        val session = StubServer.signUp(uniqueEmail(), "secret123")
        rule.waitForText("Log In")
        // Tokens from the StubServer session go in the link's fragment, along with the other
        // parameters of an auth redirect.
        val link = Uri.parse(
            "teelpay://login-callback#access_token=${session.getString("access_token")}" +
                "&refresh_token=${session.getString("refresh_token")}&expires_in=3600&token_type=bearer&type=magiclink"
        )
        val intent = Intent(Intent.ACTION_VIEW, link)
        // Delivers the link to the running activity as a new intent, on the main thread as the
        // instrumentation call requires.
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, intent)
        }
        rule.waitForText("Hello, Guest")
        rule.onNodeWithContentDescription("Notifications").assertIsDisplayed()
    }
}
