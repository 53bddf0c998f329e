package com.example.teelpay

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Login
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.teelpay.ui.airtime.BuyAirtimeByProviderScreen
import com.example.teelpay.ui.auth.AuthState
import com.example.teelpay.ui.auth.AuthViewModel
import com.example.teelpay.ui.auth.LoginRequiredScreen
import com.example.teelpay.ui.auth.LoginScreen
import com.example.teelpay.ui.auth.SignUpScreen
import com.example.teelpay.ui.home.ComingSoonScreen
import com.example.teelpay.ui.notification.NotificationsScreen
import com.example.teelpay.ui.onboarding.OnboardingScreen
import com.example.teelpay.ui.profile.ProfileScreen
import com.example.teelpay.ui.theme.TeelpayTheme

@Suppress("NonJvmStaticInObject")
internal object ComposableSingletonsMainActivityKt {
    val notificationsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Notifications, contentDescription = "Notifications")
    }

    val loginButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Login,
            contentDescription = "Login"
        )
        Spacer(modifier = Modifier.size(ButtonDefaults.IconSpacing))
        Text("Login")
    }
    /**
     * The theme lambda reads rootNavHost only when it is invoked, not when this property is
     * initialized, so declaring it further down the object is fine.
     */
    val themedRoot: @Composable () -> Unit = {
        TeelpayTheme(content = rootNavHost)
    }

    /**
     * Color.Unspecified keeps the drawable's own colors instead of tinting the logo.
     */
    val logoIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.logo),
            contentDescription = "Teelpay Logo",
            modifier = Modifier.height(28.dp),
            tint = Color.Unspecified
        )
    }

    val rootNavHost: @Composable () -> Unit = @Composable {
        // --- HIER DEFINIEREN WIR UNSERE RELEVANTEN VIEW MODELS ---
        val authViewModel: AuthViewModel = hiltViewModel()
        val authUiState by authViewModel.uiState.collectAsState()
        val sessionState by authViewModel.sessionState.collectAsState()

        // Start-Logik: eingeloggt ohne Onboarding -> Onboarding, eingeloggt -> App, sonst Login
        // Decided once, when loading ends: a later sign-in or sign-out must not rebuild the graph
        // (and so reset its back stack); the screens navigate and recompose for those.
        val startDestination = remember(sessionState == AuthState.LOADING) { when {
            // This branch must stay ahead of the plain LOGGED_IN check. Otherwise a logged-in user
            // without finished onboarding would go straight to "app".
            sessionState == AuthState.LOGGED_IN && !authUiState.isOnboardingComplete -> "onboarding"
            sessionState == AuthState.LOGGED_IN -> "app"
            else -> "login"
        } }
        // The controller is remembered before the LOADING branch so the same instance serves the
        // NavHost once loading ends.
        val navController = rememberNavController()
        // Warte, bis der Session-Status geladen ist, um den richtigen Bildschirm anzuzeigen
        if (sessionState == AuthState.LOADING) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            // Here you define your main navigation graph using NavHost
            NavHost(navController = navController, startDestination = startDestination) {

                // Dein Onboarding-Flow
                composable("onboarding") {
                    OnboardingScreen(onOnboardingComplete = {
                        // Navigiere zur Haupt-App
                        navController.navigate("app") {
                            // Removing "onboarding" from the back stack keeps Back in the app from
                            // returning to it.
                            popUpTo("onboarding") { inclusive = true }
                        }
                    })
                }

                // Dein Login-Flow
                composable("login") {
                    LoginScreen(onLoginSuccess = {
                        // Navigiere zur Haupt-App
                        navController.navigate("app") {
                            // "login" is dropped inclusively, so Back from the app leaves rather
                            // than showing the login form again.
                            popUpTo("login") { inclusive = true }
                        }
                    }, onNavigateToSignUp = {
                        navController.navigate("signup")
                    })
                }

                // Signup-Screen
                composable("signup") {
                    SignUpScreen(
                        onSignupSuccess = {
                            navController.navigate("app") {
                                // Signup is opened from "login"; both are dropped, so Back from
                                // the app leaves rather than showing the login form again.
                                popUpTo("login") { inclusive = true }
                            }
                        },
                        onNavigateBack = {
                            navController.popBackStack()
                        }
                    )
                }

                // Die Haupt-App mit Bottom-Nav und optionalem Ziel-Parameter
                composable(route = "app?destination={destination}", arguments = listOf(navArgument("destination") {
                    // navigate("app") matches this route without the query, so "destination" must
                    // be nullable and is then null.
                    type = NavType.StringType
                    nullable = true
                })) { appBackStackEntry ->
                    // Die gesamte Anwendung mit Bottom-Nav wird hier erstellt.
                    val bottomNavController = rememberNavController()
                    // This is null when no destination query was given, and TeelpayApp receives it
                    // as is.
                    val initialRoute = appBackStackEntry.arguments?.getString("destination")

                    // The bottom bar gets its own controller, remembered per "app" entry, while
                    // rootNavController still reaches the top-level routes.
                    TeelpayApp(
                        rootNavController = navController, // Haupt-Controller
                        bottomBarNavController = bottomNavController, // Controller für die Bottom-Navigation
                        authViewModel = authViewModel,
                        startDestination = initialRoute
                    )
                }

                // Dein "Notifications"-Screen
                composable("notifications") {
                    // sessionState is collected as state, so a logout while this entry is shown
                    // recomposes it into LoginRequiredScreen.
                    if (sessionState == AuthState.LOGGED_IN) {
                        // Nur wenn der User eingeloggt ist, wird der Bildschirm angezeigt:
                        NotificationsScreen(
                            onNavigateBack = { navController.popBackStack() }
                        )
                    } else {
                        // Wenn der User nicht eingeloggt ist, wird die Login-Anfrage angezeigt:
                        LoginRequiredScreen(
                            onNavigateToLogin = { navController.navigate("login") }
                        )
                    }
                }
                // Dein "Profile"-Screen
                composable("profile") {
                    // This uses the same guard as "notifications": the screen only renders for
                    // LOGGED_IN, and every other state shows the login prompt.
                    if (sessionState == AuthState.LOGGED_IN) {
                        // Nur wenn der User eingeloggt ist, wird der Bildschirm angezeigt:
                        ProfileScreen(onNavigateBack = { navController.popBackStack() })
                    } else {
                        // Wenn der User nicht eingeloggt ist, wird die Login-Anfrage angezeigt:
                        LoginRequiredScreen(
                            onNavigateToLogin = { navController.navigate("login") }
                        )
                    }
                }
                // Route für Demnächst-Screens
                composable(
                    route = "coming_soon/{title}/{iconName}",
                ) { backStackEntry ->
                    if (sessionState == AuthState.LOGGED_IN) {
                        // Für Demnächst-Seiten geben wir den Bildschirm frei
                        val title = backStackEntry.arguments?.getString("title") ?: "Coming Soon"
                        // iconName has no fallback and may reach ComingSoonScreen as null, unlike
                        // title.
                        val iconName = backStackEntry.arguments?.getString("iconName")
                        ComingSoonScreen(title = title, iconName = iconName, onNavigateBack = { navController.popBackStack() })
                    } else {
                        // Wenn der User nicht eingeloggt ist, wird die Login-Anfrage angezeigt:
                        LoginRequiredScreen(
                            onNavigateToLogin = { navController.navigate("login") }
                        )
                    }
                }
                // Route für den Kaufbildschirm
                composable(
                    route = "buyairtimebyprovider/{provider}",
                ) { backStackEntry ->
                    // Wir holen uns den Provider aus den Argumenten der Route.
                    val providerArgument = backStackEntry.arguments?.getString("provider")

                    // The path argument is always present; orEmpty only satisfies the type.
                    BuyAirtimeByProviderScreen(
                        navController = navController,
                        provider = providerArgument.orEmpty()
                    )
                }
            }
        }
    }
}
