/*
 * Checks the rules below the screens without driving the UI: Kenyan number normalization, operator
 * detection by prefix, BuyAirtimeViewModel's amount validation and payer fallback, and the
 * conversion state's output. Robolectric supplies the application and SharedPreferences the view
 * model needs.
 */
package com.example.teelpay

import android.content.Context
import com.example.teelpay.data.MobileProvider
import com.example.teelpay.data.SupabaseRepository
import com.example.teelpay.data.detectProvider
import com.example.teelpay.data.normalizeKenyaMsisdn
import com.example.teelpay.ui.airtime.BuyAirtimeViewModel
import com.example.teelpay.ui.airtime.ConvertAirtimeUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules buying rests on: Kenyan numbers, operators, amounts, the payer fallback. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun kenyanNumbersInTheFormsUsersTypeNormalizeAndOthersDoNot() {
        // Spaces, a leading 0, a +254 or 254 prefix, dashes and a bare nine digits all normalize
        // to 254 plus nine digits, with no plus sign.
        listOf("0712 345 678", "+254712345678", "712345678", "254-712-345-678").forEach {
            assertEquals(it, "254712345678", normalizeKenyaMsisdn(it))
        }
        // Numbers starting with 01 are accepted as well as those starting with 07.
        assertEquals("254110345678", normalizeKenyaMsisdn("0110345678"))
        // These are rejected: empty input, too short, an 08 prefix, eleven digits starting 07, a
        // foreign code, a letter inside, and 254 with only seven digits after it.
        listOf("", "12", "0812345678", "07123456789", "+1 712 345 678", "0712a45678", "2547123456").forEach {
            assertNull(it, normalizeKenyaMsisdn(it))
        }
    }

    @Test
    fun operatorsFollowTheNumberPrefixes() {
        // Prefixes 0712 and 0112 map to Safaricom; +254733 and 0100 map to Airtel; 077 to Telkom,
        // 0747 to Faiba and 0763 to Equitel. 0760 maps to nothing, so 076 alone does not decide
        // Equitel.
        assertEquals(MobileProvider.SAFARICOM, detectProvider("0712345678"))
        assertEquals(MobileProvider.SAFARICOM, detectProvider("0112345678"))
        assertEquals(MobileProvider.AIRTEL, detectProvider("+254733123456"))
        assertEquals(MobileProvider.AIRTEL, detectProvider("0100123456"))
        assertEquals(MobileProvider.TELKOM, detectProvider("0771234567"))
        assertEquals(MobileProvider.FAIBA, detectProvider("0747123456"))
        assertEquals(MobileProvider.EQUITEL, detectProvider("0763123456"))
        assertNull(detectProvider("0760123456"))
        assertNull(detectProvider("12"))
    }

    @Test
    fun amountRulesAndTheProfilePhoneAsPayerFallback() {
        // A separate prefs file is used, and commit writes synchronously, so the profile phone is
        // in place before the view model reads it on construction.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rules", Context.MODE_PRIVATE)
        prefs.edit().putString(BuyAirtimeViewModel.PROFILE_PHONE_NUMBER_KEY, "+254799111222").commit()
        val viewModel = BuyAirtimeViewModel(SupabaseRepository(prefs), prefs)
        // With only a profile phone stored, the view model takes it as payer, saves it under
        // PAYER_NUMBER_KEY and skips the payer dialog.
        assertEquals("+254799111222", viewModel.uiState.value.payerNumber)
        assertEquals("+254799111222", prefs.getString(BuyAirtimeViewModel.PAYER_NUMBER_KEY, null))
        assertFalse(viewModel.uiState.value.shouldShowPayerDialog)

        // An eleven-digit amount gives Invalid number rather than the minimum error.
        viewModel.onAmountChange("99999999999")
        assertEquals("Invalid number", viewModel.uiState.value.amountError)
        viewModel.onAmountChange("4")
        assertEquals("Minimum is KSh 5", viewModel.uiState.value.amountError)
        assertFalse(viewModel.isFormValid())
        // The KSh prefix is stripped and 5 is kept. 5 meets the minimum exactly, so the form is
        // valid with self as recipient.
        viewModel.onAmountChange("KSh 5")
        assertEquals("5", viewModel.uiState.value.amount)
        assertNull(viewModel.uiState.value.amountError)
        assertTrue(viewModel.isFormValid())

        // With recipient set to Other and only a partial number, 0733, the form is invalid again
        // even though the amount is fine.
        viewModel.onRecipientTypeChange(com.example.teelpay.ui.airtime.AirtimeRecipient.OTHER)
        viewModel.onRecipientNumberChange("0733")
        assertFalse(viewModel.isFormValid())
    }

    @Test
    fun aTelcoWithoutARateConvertsToNothing() {
        // Telkom has no rate here, so the output is an empty string rather than zero.
        assertEquals("", ConvertAirtimeUiState(selectedTelco = "Telkom", airtimeAmount = "100").mpesaAmount)
    }
}
