/*
 * Shows a placeholder screen with a top bar holding the given title and a back button, and a
 * centered icon above a "Coming Soon!" heading. The icon is chosen by name: ComingSoonScreen first
 * asks getIconVector for a Material vector, and only if that yields null and the name is non-null
 * does it ask getDrawableId for a bundled image. A name neither function knows gives no icon,
 * leaving only the heading.
 */
package com.example.teelpay.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.LocalAtm
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.teelpay.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComingSoonScreen(
    title: String,
    iconName: String?,
    onNavigateBack: () -> Unit
) {
    // The Scaffold's content padding is applied to the Column so the centered content stays clear
    // of the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The vector lookup runs first, so a name matching both tables would show the vector.
            val iconVector = getIconVector(iconName)
            if (iconVector != null) {
                // The vector and image branches share the 64dp size and the title as content
                // description, but only the vector gets the theme's primary tint.
                Icon(iconVector, contentDescription = title, modifier = Modifier.size(64.dp), tint = MaterialTheme.colorScheme.primary)
            } else if (iconName != null) {
                val drawableId = getDrawableId(iconName)
                // getDrawableId returns 0 for unknown names, and 0 is never a valid Android
                // resource id, so it marks "no image".
                if (drawableId != 0) {
                    Image(painterResource(id = drawableId), contentDescription = title, modifier = Modifier.size(64.dp))
                }
            }

            // The spacer is drawn even when no icon is, which leaves the heading slightly off
            // exact centre.
            Spacer(Modifier.height(16.dp))
            Text("Coming Soon!", style = MaterialTheme.typography.headlineMedium)
        }
    }
}

/**
 * Returns null for a null or unmatched name, which sends the caller on to the drawable lookup; for
 * example "Send" yields the auto-mirrored send icon.
 */
private fun getIconVector(iconName: String?): ImageVector? {
    return when (iconName) {
        "QrCodeScanner" -> Icons.Default.QrCodeScanner
        "Send" -> Icons.AutoMirrored.Filled.Send
        "Payment" -> Icons.Default.Payment
        "AttachMoney" -> Icons.Default.AttachMoney
        "LocalAtm" -> Icons.Default.LocalAtm
        else -> null
    }
}

/**
 * Returns 0 for a null or unmatched name; the caller only reaches this with a non-null name that
 * getIconVector rejected.
 */
private fun getDrawableId(iconName: String?): Int {
    return when (iconName) {
        "cic_logo" -> R.drawable.cic_logo
        "equity_logo" -> R.drawable.equity_logo
        "sha_logo" -> R.drawable.sha_logo
        "lockpesa_logo" -> R.drawable.lockpesa_logo
        "kyivamall_logo" -> R.drawable.kyivamall_logo
        "naivas_logo" -> R.drawable.naivas_logo
        "aar_logo" -> R.drawable.aar_logo
        "quickmart_logo" -> R.drawable.quickmart_logo
        "britam_logo" -> R.drawable.britam_logo
        else -> 0
    }
}
