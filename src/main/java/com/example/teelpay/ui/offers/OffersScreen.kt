/*
 * Lists the airtime offers as tappable cards: one per entry in a fixed provider list, then one for
 * converting airtime to M-PESA. Provider cards navigate through the root controller to a route
 * carrying the provider name. The convert card goes through the bottom-bar controller instead. The
 * view model only supplies an error message, shown under the title, and the cards themselves never
 * change. OfferCard gives every entry the same full-width clickable row.
 */
package com.example.teelpay.ui.offers

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.teelpay.R
import com.example.teelpay.ui.theme.TeelpayGreen

/**
 * List order is screen order. The third value is both the route segment and the logo's content
 * description, so a slash in it would change the route's path.
 */
private val airtimeServices = listOf(
    AirtimeService("Safaricom Airtime", R.drawable.safaricom_logo, "Safaricom"),
    AirtimeService("Airtel Airtime", R.drawable.airtel_logo, "Airtel"),
    AirtimeService("Telkom Airtime", R.drawable.telkom_logo, "Telkom"),
    AirtimeService("Faiba Airtime", R.drawable.faiba_logo, "Faiba"),
)

@Composable
fun OffersScreen(
    rootNavController: NavController,
    bottomBarNavController: NavController,
    viewModel: OffersViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text("Airtime services", style = MaterialTheme.typography.titleLarge)
        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Tapping the Airtel card, for example, navigates to "buyairtimebyprovider/Airtel".
        airtimeServices.forEach { service ->
            OfferCard(onClick = { rootNavController.navigate("buyairtimebyprovider/${service.providerName}") }) {
                Image(painterResource(service.icon), contentDescription = service.providerName, modifier = Modifier.size(40.dp))
                Spacer(Modifier.width(12.dp))
                Text(service.title, style = MaterialTheme.typography.titleMedium)
            }
        }
        // Sent to the bottom-bar graph rather than the root one, with isConvert=true as a query
        // argument on the RECHARGE route.
        OfferCard(onClick = { bottomBarNavController.navigate("RECHARGE?isConvert=true") }) {
            Icon(Icons.Default.SwapHoriz, contentDescription = null, tint = TeelpayGreen, modifier = Modifier.size(40.dp))
            Spacer(Modifier.width(12.dp))
            Text("Convert Airtime to M-PESA", style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
private fun OfferCard(onClick: () -> Unit, content: @Composable () -> Unit) {
    // Padding comes before clickable, so the 6dp gaps between cards don't take taps.
    Card(Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable(onClick = onClick)) {
        // The caller's content is laid out in this Row, so the icon, spacer and title sit side by
        // side, centred vertically.
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) { content() }
    }
}
