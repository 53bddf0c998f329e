package com.example.teelpay.data

import android.content.Context
import com.russhwolf.settings.SharedPreferencesSettings
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.SettingsCodeVerifierCache
import io.github.jan.supabase.auth.SettingsSessionManager
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.postgrest.Postgrest
import io.ktor.client.engine.okhttp.OkHttp

/**
 * The app's Supabase client. Its server is the setting teelpay.supabase.url (and its key
 * teelpay.supabase.key), a Supabase server on this machine unless set.
 */
object SupabaseClientProvider {
    lateinit var supabase: SupabaseClient
        private set

    /** Called by TeelpayApplication: the client keeps its session in the app's own preferences. */
    fun init(context: Context) {
        val settings = SharedPreferencesSettings(context.getSharedPreferences("supabase_session", Context.MODE_PRIVATE))
        supabase = createSupabaseClient(
            supabaseUrl = System.getProperty("teelpay.supabase.url") ?: "http://localhost:54321",
            supabaseKey = System.getProperty("teelpay.supabase.key") ?: "teelpay-anon-key"
        ) {
            httpEngine = OkHttp.create()
            install(Auth) {
                scheme = "teelpay"
                host = "login-callback"
                sessionManager = SettingsSessionManager(settings)
                codeVerifierCache = SettingsCodeVerifierCache(settings)
                // Settle the session status at start instead of on the process lifecycle, whose
                // androidx.startup initializer not every host (Robolectric) runs.
                enableLifecycleCallbacks = false
            }
            install(Postgrest)
            install(Functions)
        }
    }
}
