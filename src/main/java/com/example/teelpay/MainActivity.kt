package com.example.teelpay

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.example.teelpay.data.SupabaseClientProvider
import com.example.teelpay.util.ContactSelectionBus
import com.example.teelpay.util.NavigationBus
import dagger.hilt.android.AndroidEntryPoint
import io.github.jan.supabase.auth.handleDeeplinks
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : ComponentActivity() {
    // Contact picker launcher using the ActivityResultContracts.PickContact contract.
    // register it early (in class body) to satisfy ActivityResultCaller requirements.
    private val contactPickerLauncher = registerForActivityResult(ActivityResultContracts.PickContact()) { uri: Uri? ->
        Log.i("MainActivity", "PickContact result uri: ${uri}")
        // The picker returns a null uri when the user backs out without choosing a contact.
        if (uri != null) handleContactUri(uri) else Log.i("MainActivity", "No uri returned from PickContact")
    }

    // Permission launcher for READ_CONTACTS
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
        Log.i("MainActivity", "READ_CONTACTS permission granted=$granted")
        // If permission is denied, nothing else happens and the picker is not opened.
        if (granted) {
            // launch picker after permission granted
            try {
                // PickContact takes no input, so null is the only argument.
                contactPickerLauncher.launch(null)
            } catch (t: Throwable) {
                Log.w("MainActivity", "Failed to launch PickContact", t)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity was started via deep link, let Supabase handle it so session can be set
        try {
            // Runs before the UI is built, so a session from a launch deep link can be set before
            // the first screen appears.
            SupabaseClientProvider.supabase.handleDeeplinks(intent)
        } catch (t: Throwable) {
            Log.w("MainActivity", "handleDeeplinks failed (ignored)", t)
        }
        installSplashScreen()
        enableEdgeToEdge()
        setContent {
            TeelpayApp()
        }
    }

    /**
     * Launch contact picker. Checks READ_CONTACTS and requests permission if needed.
     */
    fun startContactPicker() {
        val hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            try {
                contactPickerLauncher.launch(null)
            } catch (t: Throwable) {
                Log.w("MainActivity", "PickContact.launch failed", t)
            }
        } else {
            // request and the permission callback will launch the picker
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    private fun handleContactUri(contactUri: Uri) {
        // contactUri looks like: content://com.android.contacts/contacts/132
        val contactId = contactUri.lastPathSegment?.substringBefore(".")
        val projection = arrayOf(CommonDataKinds.Phone.NUMBER)
        // The contact id is bound through the placeholder rather than joined into the query text.
        val selection = "${CommonDataKinds.Phone.CONTACT_ID} = ? AND ${CommonDataKinds.Phone.HAS_PHONE_NUMBER} = 1"
        val selectionArgs = arrayOf(contactId)

        // query may return null, and use closes the cursor even if reading it throws.
        contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)
                // getColumnIndex returns -1 when the column is absent from the result.
                if (columnIndex != -1) {
                    // Only the first matching row is read, so a contact with several numbers
                    // yields just one.
                    val number = cursor.getString(columnIndex)
                    // Publish the number to ContactSelectionBus and request navigation to Recharge
                    lifecycleScope.launch {
                        // The number is published before navigation is requested.
                        ContactSelectionBus.publish(number)
                        NavigationBus.publish("RECHARGE")
                    }
                }
            }
        }
    }
    // Handle deep link when the activity is already running
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Let supabase-kt process the deep link
        if (intent.action == Intent.ACTION_VIEW) {
            try {
                // Only ACTION_VIEW intents are passed on here, while onCreate passes on whatever
                // intent started the activity.
                SupabaseClientProvider.supabase.handleDeeplinks(intent)
            } catch (t: Throwable) {
                Log.w("MainActivity", "handleDeeplinks failed onNewIntent (ignored)", t)
            }
        }
    }
}
