/*
 * Checks that the Offers tab lists the four airtime services by content description, then walks
 * the Convert Airtime screen. Picking a telco changes both the heading and the cash-back rate. The
 * received M-PESA amount is recomputed from the airtime already typed, and the output becomes
 * empty when the input is not a number.
 */
package com.example.teelpay

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Offers tab and Convert airtime. */
@RunWith(RobolectricTestRunner::class)
class OffersConvertTest {
    init { StubServer.ensureRunning() }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun offersListTheServicesAndConvertComputesTheMpesaAmount() {
        rule.signUpNewUser()
        rule.openTab("Offers")
        rule.waitForText("Airtime services")
        listOf("Safaricom", "Airtel", "Telkom", "Faiba").forEach { rule.onNodeWithContentDescription(it).assertIsDisplayed() }

        rule.onNodeWithText("Convert Airtime to M-PESA").performClick()
        rule.waitForText("Select a Telco")
        // One matcher for the output field, found by its label, is reused after each change of
        // telco or input.
        val amountToReceive = hasText("MPESA Amount to Receive")
        rule.onNodeWithText("Airtel").performClick()
        rule.waitForText("Convert Airtel Airtime to MPESA")
        // At 60% cash back, 100 airtime gives 60.00.
        rule.onNodeWithText("60% cash back").assertIsDisplayed()
        rule.onNode(hasSetTextAction() and hasText("Enter Airtime Amount")).performTextReplacement("100")
        rule.onNode(amountToReceive).assertTextContains("60.00")

        // Switching to Safaricom keeps the typed 100 and recomputes it: 70.00, so 70 per 100.
        rule.onNodeWithText("Safaricom").performClick()
        rule.waitForText("Convert Safaricom Airtime to MPESA")
        rule.onNode(amountToReceive).assertTextContains("70.00")

        // The input is found by its current text, 100. With abc typed, the output holds only its
        // label and an empty text, and assertTextEquals checks both values.
        rule.onNode(hasSetTextAction() and hasText("100")).performTextReplacement("abc")
        rule.onNode(amountToReceive).assertTextEquals("MPESA Amount to Receive", "")
    }
}
