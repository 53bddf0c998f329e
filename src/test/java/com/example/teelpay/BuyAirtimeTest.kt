/*
 * Drives the Recharge tab and the Offers buy-by-provider screen through Compose UI under
 * Robolectric, against the local stub server that each test instance starts or reuses in its init
 * block. Each test signs up a fresh user through the login screen and answers the payer dialog
 * with enterPayer. It then fills in recipient and amount and waits for the text the buy produces.
 * The contact test registers FakeContacts under the contacts authority first, then plays the
 * permission grant and the picker result back by hand through Robolectric shadows.
 */
package com.example.teelpay

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Recharge tab, the contact picker and buying by provider. */
@RunWith(RobolectricTestRunner::class)
class BuyAirtimeTest {
    /**
     * ensureRunning is synchronized and returns at once when port 54321 already accepts a socket,
     * so every test class can call it from init without a second server being started.
     */
    init { StubServer.ensureRunning() }

    /**
     * The rule launches MainActivity before each test; signUpNewUser then waits for the Log In
     * text before it does anything.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun buyForAnotherNumberReachesTheFunctionAndShowsItsMessage() {
        rule.signUpNewUser()
        rule.openTab("Recharge")
        // saveForNextTime clicks the one toggleable node in the dialog. onNode fails if more than
        // one node is toggleable. The end of this test depends on that save.
        rule.enterPayer("0712 345 678", saveForNextTime = true)
        rule.onNodeWithContentDescription("Payer provider").assertIsDisplayed()

        rule.onNodeWithText("Other").performClick()
        // The local number 0733123456 is shown back in +254 form. The provider icon and the Valid
        // mark are expected once the number is complete.
        rule.type("Recipient number", "0733123456")
        rule.onNodeWithText("+254733123456").assertIsDisplayed()
        rule.onNodeWithContentDescription("Recipient provider").assertIsDisplayed()
        rule.onNodeWithContentDescription("Valid").assertIsDisplayed()

        // An amount of 3 is under the minimum of 5, so the error text shows and Buy Airtime stays
        // disabled. The field is matched by its Amount label together with its set-text action.
        rule.onNode(hasSetTextAction() and hasText("Amount")).performTextReplacement("3")
        rule.onNodeWithText("Minimum is KSh 5").assertIsDisplayed()
        rule.onNodeWithText("Buy Airtime").assertIsNotEnabled()

        rule.onNode(hasSetTextAction() and hasText("Amount")).performTextReplacement("50")
        rule.onNodeWithText("Recipient: +254733123456").assertIsDisplayed()
        rule.onNodeWithText("Buy Airtime").performClick()
        // The message names the payer, not the recipient: the payer typed as 0712 345 678 comes
        // back as +254712345678. waitForText polls for up to 15 seconds, because the buy runs
        // against the stub server.
        rule.waitForText("enter your M-PESA PIN on +254712345678 to pay KSh 50", substring = true)

        // After Mark complete, the Transaction Summary must be gone.
        rule.onNodeWithContentDescription("Mark complete").performClick()
        rule.onNodeWithText("Transaction Summary").assertDoesNotExist()

        // onboarding_complete is written to teelpay_prefs before the relaunch, so the new start is
        // expected to reach Home.
        rule.markOnboarded()
        rule.restartApp()
        rule.waitForText("Home")
        rule.openTab("Recharge")
        // The saved payer comes back exactly as typed, spaces included, and the payer dialog does
        // not reopen.
        rule.onNodeWithText("0712 345 678").assertIsDisplayed()
        rule.onNodeWithText("Save for next time").assertDoesNotExist()
    }

    @Test
    fun aFailingFunctionShowsTheError() {
        rule.signUpNewUser()
        rule.openTab("Recharge")
        rule.enterPayer("0712345678")
        // There are two separate substring waits, so the test holds whatever text sits between the
        // Error: prefix and the Invalid amount message.
        rule.buyAirtime("200000")
        rule.waitForText("Error:", substring = true)
        rule.waitForText("Invalid amount", substring = true)
    }

    @Test
    fun aPickedContactFillsTheRecipient() {
        // FakeContacts is registered before any screen queries contacts, so the picked contact URI
        // resolves to its rows.
        Robolectric.setupContentProvider(FakeContacts::class.java, ContactsContract.AUTHORITY)
        rule.signUpNewUser()
        rule.openTab("Recharge")
        rule.enterPayer("0712345678")
        rule.onNodeWithText("Other").performClick()
        rule.onNodeWithContentDescription("Search contacts").performClick()

        // Robolectric shows no permission dialog. The test checks that READ_CONTACTS was the only
        // permission asked for, grants it on the shadow application, and feeds the grant back with
        // the same request code on the UI thread.
        val activity = shadowOf(rule.activity)
        val request = activity.lastRequestedPermission
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions.single())
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        rule.runOnUiThread {
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // The ACTION_PICK intent is only expected after the grant; nextStartedActivityForResult
        // takes it from the shadow activity.
        val pick = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        rule.runOnUiThread {
            // Contact id 7 is returned as the pick, because FakeContacts answers rows only when
            // the first selection argument is "7".
            activity.receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")))
        }
        // Of the two numbers FakeContacts returns, the first one, 0722 000 111, becomes the
        // recipient in +254 form.
        rule.waitForText("+254722000111")
        rule.onNodeWithContentDescription("Recipient provider").assertIsDisplayed()
    }

    @Test
    fun buyByProviderFromOffers() {
        rule.signUpNewUser()
        rule.openTab("Offers")
        rule.onNodeWithText("Airtel Airtime").performClick()
        rule.waitForText("Buy Airtel Airtime")
        // On the Offers buy screen the payer field is labelled Enter M-PESA Number and confirmed
        // with OK. enterPayer still waits for the Save for next time text first.
        rule.enterPayer("0712345678", label = "Enter M-PESA Number", confirm = "OK")
        rule.type("Enter Airtel number", "0733123456")
        rule.onNode(hasSetTextAction() and hasText("Amount")).performTextReplacement("20")
        rule.onNodeWithText("Transaction Summary").assertIsDisplayed()
        rule.onNodeWithText("Buy Airtime").performClick()
        rule.waitForText("to pay KSh 20", substring = true)
        // Back leaves the buy screen and returns to the Offers list.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Airtel Airtime")
    }

    /** The device's contacts: one contact whose first number is 0722 000 111. */
    class FakeContacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores uri, projection and sort order. Returns a one-column cursor of phone numbers
         * that is empty unless the first selection argument is "7"; in that case it holds two
         * rows, in this order.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
                if (args?.firstOrNull() == "7") {
                    addRow(arrayOf("0722 000 111"))
                    addRow(arrayOf("0799 999 999"))
                }
            }
        /**
         * The rest of the provider is inert: no MIME type, no inserted URI, zero rows deleted or
         * updated.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
