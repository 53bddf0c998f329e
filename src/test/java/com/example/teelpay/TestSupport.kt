package com.example.teelpay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import java.io.IOException
import java.net.Socket
import java.util.UUID

/** Starts the Supabase stand-in (stubs/supabase) on the app's default address unless it runs. */
object StubServer {
    private const val PORT = 54321

    @Synchronized
    fun ensureRunning() {
        if (isUp()) return
        val script = File(System.getProperty("stubs.dir") ?: "../stubs", "supabase/server.js")
        val process = ProcessBuilder("node", script.path, PORT.toString())
            .redirectErrorStream(true)
            .redirectOutput(File("target/stub-supabase.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(100) {
            if (isUp()) return
            Thread.sleep(100)
        }
        error("the Supabase stand-in did not start")
    }

    /** Signs a user up straight on the stand-in, as another device would: its session's JSON. */
    fun signUp(email: String, password: String): JSONObject {
        val connection = URL("http://127.0.0.1:$PORT/auth/v1/signup").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(JSONObject().put("email", email).put("password", password).toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    private fun isUp() = try {
        Socket("127.0.0.1", PORT).close()
        true
    } catch (e: IOException) {
        false
    }
}

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

fun uniqueEmail() = "user-${UUID.randomUUID().toString().take(8)}@example.com"

fun AppRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 15_000) {
    try {
        waitUntil(timeoutMillis) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" never showed; the screen shows ${screenTexts()}", e)
    }
}

fun AppRule.scrollClick(text: String): SemanticsNodeInteraction =
    onNodeWithText(text).performScrollTo().performClick()

fun AppRule.type(label: String, text: String) {
    onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
}

/** From the login screen: a new account through "Sign Up", landing in the app. */
fun AppRule.signUpNewUser(email: String = uniqueEmail(), password: String = "secret123"): String {
    waitForText("Log In")
    onNodeWithText("Don't have an account? Sign Up").performClick()
    waitForText("Create your account")
    type("Email", email)
    type("Password", password)
    onNodeWithText("Sign Up").performClick()
    waitForText("Home")
    return email
}

/** A bottom-bar tab (Home, History, Recharge, Offers, Account); the tabs are selectable. */
fun AppRule.openTab(title: String) {
    if (title == "Recharge") onNodeWithText(title).performClick()
    else onNode(hasText(title) and isSelectable()).performClick()
}

/** On the Recharge tab: answers the first-use payer dialog with [payer]. */
fun AppRule.enterPayer(payer: String, saveForNextTime: Boolean = false, label: String = "Payer number", confirm: String = "Save") {
    waitForText("Save for next time")
    onNode(hasSetTextAction() and hasText(label)).performTextReplacement(payer)
    if (saveForNextTime) onNode(isToggleable()).performClick()
    onNodeWithText(confirm).performClick()
}

/** Signed up, on the Recharge tab with [payer] as payer: buys [amount] for [recipient] (or self). */
fun AppRule.buyAirtime(amount: String, recipient: String? = null) {
    if (recipient != null) {
        onNodeWithText("Other").performClick()
        onNode(hasSetTextAction() and hasText("Recipient number")).performTextReplacement(recipient)
    }
    onNode(hasSetTextAction() and hasText("Amount")).performTextReplacement(amount)
    onNodeWithText("Buy Airtime").performClick()
}

/** From the Account tab: logs out, which leaves the tab on the login prompt. */
fun AppRule.logOut() {
    openTab("Account")
    onNodeWithText("Log Out").performClick()
    waitForText("Please log in to continue")
}

/** As if onboarding had been finished on this device earlier (OnboardingViewModel's flag). */
fun AppRule.markOnboarded() {
    activity.getSharedPreferences("teelpay_prefs", Context.MODE_PRIVATE).edit().putBoolean("onboarding_complete", true).commit()
}

/** A new start of MainActivity from the launcher, as after the app was closed. */
fun AppRule.restartApp() {
    activityRule.scenario.close()
    ActivityScenario.launch(MainActivity::class.java)
}

/** Every text on screen, in tree order. */
fun AppRule.screenTexts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.children.forEach(::walk)
    }
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return out
}

/** Draws the activity's window into a PNG under target/screenshots (or -Dscreenshots.dir). */
fun AppRule.screenshot(name: String): File {
    waitForIdle()
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    runOnUiThread { view.draw(Canvas(bitmap)) }
    val dir = File(System.getProperty("screenshots.dir", "target/screenshots")).apply { mkdirs() }
    return File(dir, name).also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
}
