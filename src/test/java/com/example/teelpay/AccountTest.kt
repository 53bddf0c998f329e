/*
 * Drives the real MainActivity under Robolectric, backed by StubServer, through transaction
 * history, notifications, profile editing and logging out. Every test begins by signing up through
 * the UI with signUpNewUser, and the history test relies on that account starting with no
 * transactions. The tests wait on visible text rather than on timing, using helpers on the rule
 * such as openTab, buyAirtime and waitForText.
 */
package com.example.teelpay

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** History, Notifications, Profile, Account and log out. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Runs during construction, before the rule launches the activity, so the server is reachable
     * from the first request.
     */
    init { StubServer.ensureRunning() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun historyShowsTheUsersOwnTransactionsNewestFirstAndKeepsFavourites() {
        rule.signUpNewUser()
        rule.openTab("History")
        rule.waitForText("No transactions yet")

        rule.openTab("Recharge")
        rule.enterPayer("0712345678", saveForNextTime = true)
        rule.buyAirtime("10", recipient = "0733123456")
        // Waiting for the first purchase's confirmation before buying again makes the order of the
        // two transactions certain.
        rule.waitForText("to pay KSh 10", substring = true)
        rule.buyAirtime("20", recipient = "0722000111")
        rule.waitForText("to pay KSh 20", substring = true)

        rule.openTab("History")
        rule.waitForText("+254722000111")
        // A smaller top means higher on screen. The numbers typed as 07... are expected back in
        // +254 form.
        val newer = rule.onNodeWithText("+254722000111").fetchSemanticsNode().boundsInRoot.top
        val older = rule.onNodeWithText("+254733123456").fetchSemanticsNode().boundsInRoot.top
        assertTrue("newest first", newer < older)

        // The first card is the newest, the KSh 20 purchase, and afterwards exactly one card must
        // offer Unmark.
        rule.onAllNodesWithContentDescription("Mark favourite")[0].performClick()
        rule.waitUntil { rule.onAllNodesWithContentDescription("Unmark favourite").fetchSemanticsNodes().size == 1 }
        rule.openTab("Home")
        rule.waitForText("KSh 20 · pending")
        // After Home shows the pending KSh 20 line, the favourited number must appear in exactly
        // two nodes there.
        assertEquals(2, rule.onAllNodesWithText("+254722000111").fetchSemanticsNodes().size)
        rule.openTab("History")
        rule.waitForText("+254733123456")
        rule.onNodeWithContentDescription("Unmark favourite").assertExists()

        rule.logOut()
        rule.onNodeWithText("Sign In").performClick()
        // A second new user must see an empty history, so transactions belong to the account, not
        // the device.
        rule.signUpNewUser()
        rule.openTab("History")
        rule.waitForText("No transactions yet")
    }

    @Test
    fun notificationBadgeCountsUnreadAndReadingItClearsIt() {
        rule.signUpNewUser()
        rule.openTab("Recharge")
        rule.enterPayer("0712345678")
        rule.buyAirtime("30")
        rule.waitForText("to pay KSh 30", substring = true)
        // The unread count appears as the text "1" once the purchase has created its notification.
        rule.waitForText("1")

        rule.onNodeWithContentDescription("Notifications").performClick()
        rule.waitForText("Airtime purchase")
        // Tapping the label clicks the card around it, which calls markAsRead.
        rule.onNodeWithText("Unread · tap to mark read").performClick()
        rule.waitForText("Read")
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Buy Airtime")
        rule.onNodeWithText("1").assertDoesNotExist()
    }

    @Test
    fun profileIsSavedAcrossARestartAndOfferedAsThePayer() {
        rule.signUpNewUser()
        rule.openTab("Account")
        rule.onNodeWithText("Edit Profile").performClick()
        rule.waitForText("Phone number")
        rule.type("First name", "Amina")
        rule.type("Last name", "Otieno")
        rule.type("Phone number", "12")
        rule.onNodeWithText("Save").performClick()
        rule.onNodeWithText("Enter a valid Kenyan number").assertIsDisplayed()

        // Finds the phone field by its current text among editable nodes, then replaces the whole
        // value.
        rule.onNode(hasSetTextAction() and hasText("12")).performTextReplacement("0799 111 222")
        rule.onNodeWithText("Save").performClick()
        rule.waitForText("Profile saved")
        rule.onNodeWithText("+254799111222").assertIsDisplayed()

        // Without this, a restart opens onboarding, as AuthFlowTest shows for a user who hasn't
        // completed it.
        rule.markOnboarded()
        rule.restartApp()
        rule.waitForText("Hello, Amina")
        rule.openTab("Account")
        rule.waitForText("Amina Otieno")
        rule.openTab("Recharge")
        rule.waitForText("+254799111222")
        // With a stored profile number, the payer is filled in and the save option isn't offered.
        rule.onNodeWithText("Save for next time").assertDoesNotExist()
    }

    @Test
    fun logOutLeavesTheTabsOnTheLoginPrompt() {
        rule.signUpNewUser()
        rule.logOut()
        rule.onNodeWithText("Sign In").assertIsDisplayed()
        rule.openTab("History")
        rule.waitForText("Please log in to continue")
        rule.openTab("Offers")
        rule.waitForText("Please log in to continue")
    }
}
