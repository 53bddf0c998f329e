/*
 * Covers the main shell after sign-up: the logo and bell, each bottom-bar tab's heading, moving
 * tabs through NavigationBus, the Coming Soon screen with its back button, and re-buying a recent
 * transaction from Home. Every test starts by signing up a fresh user on the login screen.
 */
package com.example.teelpay

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.teelpay.util.NavigationBus
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main shell, Home with quick buy, Coming soon. */
@RunWith(RobolectricTestRunner::class)
class ShellHomeTest {
    init { StubServer.ensureRunning() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun shellShowsTheTabsAndBellAndNavigationBusMovesTheBottomBar() {
        rule.signUpNewUser()
        rule.onNodeWithContentDescription("Teelpay Logo").assertIsDisplayed()
        rule.onNodeWithContentDescription("Notifications").assertIsDisplayed()
        rule.openTab("History")
        rule.waitForText("Transaction History")
        rule.openTab("Account")
        rule.waitForText("Edit Profile")
        // The first Recharge visit opens the payer dialog; Save is clicked with the field left as
        // it is, before Home is opened.
        rule.openTab("Recharge")
        rule.waitForText("Save for next time")
        rule.onNodeWithText("Save").performClick()
        rule.openTab("Home")
        rule.waitForText("Quick actions")

        // publish is a suspend call, hence runBlocking. Publishing the OFFERS destination name
        // must move the shell to Offers, seen by its Airtime services heading.
        runBlocking { NavigationBus.publish(AppDestinations.OFFERS.name) }
        rule.waitForText("Airtime services")
    }

    @Test
    fun comingSoonShowsTheFeaturesIconOrLogoAndBackReturns() {
        rule.signUpNewUser()
        // Scan QR opens Coming Soon with an image described as Scan QR.
        rule.onNodeWithText("Scan QR").performClick()
        rule.waitForText("Coming Soon!")
        rule.onNodeWithContentDescription("Scan QR").assertIsDisplayed()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Quick actions")

        // Naivas sits further down Home, so it is scrolled into view before the click, and its
        // Coming Soon shows an image described as Naivas.
        rule.scrollClick("Naivas")
        rule.waitForText("Coming Soon!")
        rule.onNodeWithContentDescription("Naivas").assertIsDisplayed()
    }

    @Test
    fun quickBuyReBuysARecentTransactionWithTheEditedAmount() {
        rule.signUpNewUser()
        rule.openTab("Recharge")
        rule.enterPayer("0712345678", saveForNextTime = true)
        // With a recipient given, buyAirtime selects Other and fills that number before the
        // amount.
        rule.buyAirtime("50", recipient = "0733123456")
        rule.waitForText("to pay KSh 50", substring = true)

        rule.openTab("Home")
        // The purchase shows in Home's recent list as KSh 50 · pending.
        rule.waitForText("KSh 50 · pending")
        rule.scrollClick("Buy again")
        // The dialog names the recipient in 254 form without a plus. Its amount field is found by
        // the prefilled 50 and replaced with 25.
        rule.waitForText("Buy airtime for 254733123456?")
        rule.onNode(hasSetTextAction() and hasText("50")).performTextReplacement("25")
        rule.onNodeWithText("Accept").performClick()
        // Accepting buys again with 25 and closes the Quick Buy dialog.
        rule.waitForText("KSh 25 · pending")
        rule.onNodeWithText("Quick Buy").assertDoesNotExist()
    }
}
