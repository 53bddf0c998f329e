/*
 * Wraps the shared Supabase client for auth, three tables (airtime_transactions, profiles and
 * notifications) and the buy-airtime edge function. Each call returns a Result, so failures reach
 * view models as values instead of thrown exceptions. Row reads and writes are scoped to the
 * signed-in user through userId(). When nobody is signed in, userId() throws inside runCatching,
 * and the call becomes a failed Result. Two state flows cache data that several screens share, the
 * notification list and the profile; calls here refresh them, and sign-out empties both.
 */
package com.example.teelpay.data

import android.content.SharedPreferences
import androidx.core.content.edit
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.builtin.Email
import io.github.jan.supabase.auth.status.SessionStatus
import io.github.jan.supabase.functions.functions
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Order
import io.ktor.client.statement.HttpResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The app's reads and writes on Supabase: auth, the user's tables and the STK push function. */
class SupabaseRepository @Inject constructor(private val prefs: SharedPreferences) {
    /**
     * Read on each use rather than once, so constructing the repository does not need
     * SupabaseClientProvider.init to have run, while every call does.
     */
    private val supabase get() = SupabaseClientProvider.supabase

    // Shared by every NotificationsViewModel, so the bell's badge follows reads made elsewhere.
    private val _notifications = MutableStateFlow<List<AppNotification>>(emptyList())
    val notifications: StateFlow<List<AppNotification>> = _notifications.asStateFlow()

    // The signed-in user's profile as last read or saved (AuthUiState.profile follows it).
    private val _profile = MutableStateFlow<Profile?>(null)
    val profile: StateFlow<Profile?> = _profile.asStateFlow()

    val sessionStatus: StateFlow<SessionStatus> get() = supabase.auth.sessionStatus

    suspend fun signIn(email: String, password: String): Result<Unit> = runCatching {
        supabase.auth.signInWith(Email) {
            this.email = email
            this.password = password
        }
    }

    suspend fun signUp(email: String, password: String): Result<Unit> = runCatching {
        supabase.auth.signUpWith(Email) {
            this.email = email
            this.password = password
        }
        // signUpWith returns a value, and the explicit Unit makes the block match Result<Unit>.
        Unit
    }

    suspend fun signOut(): Result<Unit> = runCatching {
        supabase.auth.signOut()
        // The caches are cleared only after the server sign-out returns; if it throws, runCatching
        // skips these lines and the caches keep their values.
        _notifications.value = emptyList()
        _profile.value = null
    }

    fun currentUserEmail(): String? = supabase.auth.currentUserOrNull()?.email

    private fun userId(): String = supabase.auth.currentUserOrNull()?.id ?: error("Not signed in")

    /** Invokes the buy-airtime edge function, which sends the M-PESA STK push to the payer. */
    suspend fun initiateStkPush(payer: String, recipient: String, amount: Int): Result<HttpResponse> = runCatching {
        // After the function call returns, notifications are reloaded into the shared flow. That
        // reload keeps its own Result, which is dropped here, so a failed reload does not fail the
        // push.
        supabase.functions.invoke(
            function = "buy-airtime",
            body = buildJsonObject {
                put("payer_number", payer)
                put("recipient_number", recipient)
                put("amount", amount)
            }
        ).also { refreshNotifications() }
    }

    suspend fun getAirtimeTransactions(): Result<List<AirtimeTransaction>> = runCatching {
        supabase.from("airtime_transactions").select {
            filter { eq("user_id", userId()) }
            order("created_at", Order.DESCENDING)
        }.decodeList<AirtimeTransaction>()
    }

    suspend fun setFavorite(transactionId: String, isFavorite: Boolean): Result<Unit> = runCatching {
        supabase.from("airtime_transactions").update({ set("is_favorite", isFavorite) }) {
            filter {
                eq("id", transactionId)
                eq("user_id", userId())
            }
        }
        Unit
    }

    suspend fun getProfile(): Result<Profile?> = runCatching {
        // decodeSingleOrNull gives null when the user has no profile row, and that null is also
        // published to the profile flow.
        supabase.from("profiles").select { filter { eq("id", userId()) } }.decodeSingleOrNull<Profile>()
            .also { _profile.value = it }
    }

    /** Saves the profile and keeps its phone as the payer fallback (profile_phone_number). */
    suspend fun saveProfile(profile: Profile): Result<Unit> = runCatching {
        // The id is always replaced with the signed-in user's id, whatever the caller passed, so
        // the upsert writes that user's row.
        val saved = profile.copy(id = userId())
        supabase.from("profiles").upsert(saved)
        _profile.value = saved
        // A null phone number removes the key, as putString with null does in SharedPreferences.
        prefs.edit { putString("profile_phone_number", profile.phoneNumber) }
    }

    suspend fun refreshNotifications(): Result<Unit> = runCatching {
        _notifications.value = supabase.from("notifications").select {
            filter { eq("user_id", userId()) }
            order("created_at", Order.DESCENDING)
        }.decodeList<AppNotification>()
    }

    suspend fun markNotificationRead(notificationId: String): Result<Unit> = runCatching {
        supabase.from("notifications").update({ set("is_read", true) }) {
            filter {
                eq("id", notificationId)
                eq("user_id", userId())
            }
        }
        // The local copy is marked read only after the server update returns, without refetching
        // the list; an id that is not in the list leaves it unchanged.
        _notifications.update { list -> list.map { if (it.id == notificationId) it.copy(isRead = true) else it } }
    }
}
