/*
 * Lists the user's airtime purchases, each with a star to mark favourites, all read from
 * HistoryViewModel. Each time the screen enters composition it asks for a reload. The resulting
 * HistoryUiState picks what is shown: the list, a spinner, the empty text or the error line.
 * Tapping a star sends that row's transaction to toggleFavorite, which flips its favourite flag.
 */
package com.example.teelpay.ui.history

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.example.teelpay.ui.theme.TeelpayOrange

@Composable
fun HistoryScreen(viewModel: HistoryViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on Unit, so the load runs once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) { viewModel.loadTransactions() }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Text("Transaction History", style = MaterialTheme.typography.titleLarge)
        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        when {
            // The spinner replaces the list only when nothing is loaded yet; a reload with rows
            // already shown keeps them on screen.
            uiState.isLoading && uiState.transactions.isEmpty() ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // With an error and no rows, neither branch above matches, so the error text stands
            // above an empty list.
            uiState.transactions.isEmpty() && uiState.error == null ->
                Text("No transactions yet", modifier = Modifier.padding(top = 16.dp))
            else -> LazyColumn {
                // Keying rows by transaction id lets Compose keep each row's state when the list
                // is reloaded or reordered.
                items(uiState.transactions, key = { it.id }) { transaction ->
                    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("+${transaction.recipientNumber}", style = MaterialTheme.typography.bodyLarge)
                                // A null provider is shown as Unknown.
                                Text(
                                    "KSh ${transaction.amount} · ${transaction.status} · ${transaction.provider ?: "Unknown"}",
                                    style = MaterialTheme.typography.bodySmall
                                )
                                // Keeps the first 16 characters of the timestamp and swaps T for a
                                // space, so a value shaped YYYY-MM-DDTHH:MM:SS shows as YYYY-MM-DD
                                // HH:MM.
                                Text(transaction.createdAt.take(16).replace('T', ' '), style = MaterialTheme.typography.bodySmall)
                            }
                            IconButton(onClick = { viewModel.toggleFavorite(transaction) }) {
                                Icon(
                                    if (transaction.isFavorite) Icons.Filled.Star else Icons.Outlined.StarBorder,
                                    contentDescription = if (transaction.isFavorite) "Unmark favourite" else "Mark favourite",
                                    tint = TeelpayOrange
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
