/*
 * Builds the home screen: a greeting, two grids of tappable tiles, recent and favourite purchases
 * with a Buy again button, and the quick-buy dialog. Data comes from two view models passed in by
 * the caller. HomeViewModel supplies the transactions and quick-buy state, loaded when the screen
 * enters composition, and AuthViewModel supplies the profile name. A tile either navigates to a
 * real screen or goes through comingSoon, which opens the placeholder screen with the tile's label
 * and an icon name string. Buy again hands its transaction to HomeViewModel.onQuickBuy.
 */
package com.example.teelpay.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LocalAtm
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.teelpay.R
import com.example.teelpay.data.AirtimeTransaction
import com.example.teelpay.ui.auth.AuthViewModel
import com.example.teelpay.ui.theme.TeelpayGreen
import com.example.teelpay.ui.theme.TeelpayOrange

@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    authViewModel: AuthViewModel,
    onNavigateToRecharge: () -> Unit,
    onNavigateToComingSoon: (title: String, iconName: String) -> Unit,
    onNavigateToOffers: () -> Unit
) {
    val uiState = viewModel.uiState.value
    // Collected so the greeting updates when the profile loads or changes.
    val authUiState by authViewModel.uiState.collectAsState()

    // Runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) { viewModel.loadHomeScreenData() }

    // icon is either an ImageVector or a drawable resource id; iconName is the string passed to
    // the placeholder screen alongside the label.
    fun comingSoon(label: String, icon: Any, iconName: String) =
        QuickAction(label, icon) { onNavigateToComingSoon(label, iconName) }

    // Seven tiles, so QuickActionGrid lays them out as a row of four and a row of three.
    val quickActions = listOf(
        QuickAction("Buy Airtime", Icons.Default.PhoneAndroid, onNavigateToRecharge),
        QuickAction("Offers", Icons.Default.LocalOffer, onNavigateToOffers),
        comingSoon("Scan QR", Icons.Default.QrCodeScanner, "QrCodeScanner"),
        comingSoon("Send Money", Icons.AutoMirrored.Filled.Send, "Send"),
        comingSoon("Pay Bills", Icons.Default.Payment, "Payment"),
        comingSoon("Loans", Icons.Default.AttachMoney, "AttachMoney"),
        comingSoon("Withdraw", Icons.Default.LocalAtm, "LocalAtm"),
    )
    // Partner tiles use drawable ids, which are drawn as untinted images.
    val partners = listOf(
        comingSoon("CIC", R.drawable.cic_logo, "cic_logo"),
        comingSoon("Equity", R.drawable.equity_logo, "equity_logo"),
        comingSoon("SHA", R.drawable.sha_logo, "sha_logo"),
        comingSoon("LockPesa", R.drawable.lockpesa_logo, "lockpesa_logo"),
        comingSoon("Kyiva Mall", R.drawable.kyivamall_logo, "kyivamall_logo"),
        comingSoon("Naivas", R.drawable.naivas_logo, "naivas_logo"),
        comingSoon("AAR", R.drawable.aar_logo, "aar_logo"),
        comingSoon("Quickmart", R.drawable.quickmart_logo, "quickmart_logo"),
        comingSoon("Britam", R.drawable.britam_logo, "britam_logo"),
    )

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)
    ) {
        // Falls back to HomeViewModel's userName while the profile or its first name is null.
        Text(
            "Hello, ${authUiState.profile?.firstName ?: uiState.userName}",
            style = MaterialTheme.typography.headlineSmall,
            color = TeelpayGreen
        )
        Spacer(Modifier.height(16.dp))
        SectionTitle("Quick actions")
        QuickActionGrid(quickActions)
        SectionTitle("Coming soon with our partners")
        QuickActionGrid(partners)

        // The spinner sits above the sections while loading; the sections still draw whatever
        // lists the state holds.
        if (uiState.isLoading) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
        TransactionSection("Recent transactions", uiState.recentTransactions, "No transactions yet", viewModel::onQuickBuy)
        TransactionSection("Favourites", uiState.favoriteTransactions, "No favourites yet", viewModel::onQuickBuy)
    }

    // The dialog is always composed; it gets the current quickBuyState and sends edits, confirm
    // and dismiss back to the view model's handlers.
    QuickBuyDialog(
        quickBuyState = viewModel.quickBuyState.value,
        onAmountChange = viewModel::onQuickBuyAmountChange,
        onPayerChange = viewModel::onQuickBuyPayerChange,
        onConfirm = viewModel::confirmQuickBuy,
        onDismiss = viewModel::dismissQuickBuy
    )
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(vertical = 8.dp))
}

@Composable
private fun QuickActionGrid(actions: List<QuickAction>) {
    // Splits the actions into rows of four, with each tile taking an equal weight of its row.
    actions.chunked(4).forEach { row ->
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
            row.forEach { action ->
                Column(
                    modifier = Modifier.weight(1f).clickable(onClick = action.onClick).padding(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // ImageVector icons are tinted green and Int ids are drawn as images in their
                    // own colours; any other type draws no icon, since this when has no else.
                    when (val icon = action.icon) {
                        is ImageVector -> Icon(icon, contentDescription = null, tint = TeelpayGreen, modifier = Modifier.size(32.dp))
                        is Int -> Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(32.dp))
                    }
                    Text(action.label, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
                }
            }
            // Pads a short last row with 4 - size spacers so its tiles keep full-row width: 9
            // partners give rows of 4, 4 and 1, and the last row gets 3 spacers.
            repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
        }
    }
}

@Composable
private fun TransactionSection(
    title: String,
    transactions: List<AirtimeTransaction>,
    emptyText: String,
    onBuyAgain: (AirtimeTransaction) -> Unit
) {
    SectionTitle(title)
    // The empty text and the cards never both appear, because forEach over an empty list draws
    // nothing.
    if (transactions.isEmpty()) Text(emptyText, style = MaterialTheme.typography.bodyMedium)
    // Cards are drawn directly rather than lazily, inside the screen's scrolling column.
    transactions.forEach { transaction ->
        Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("+${transaction.recipientNumber}", style = MaterialTheme.typography.bodyLarge)
                    Text("KSh ${transaction.amount} · ${transaction.status}", style = MaterialTheme.typography.bodySmall)
                }
                // The heart marks favourites in the recent list as well.
                if (transaction.isFavorite) Icon(Icons.Default.Favorite, contentDescription = "Favourite", tint = TeelpayOrange)
                TextButton(onClick = { onBuyAgain(transaction) }) { Text("Buy again") }
            }
        }
    }
}
