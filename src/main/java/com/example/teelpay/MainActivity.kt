/*
 * Hosts the app's single activity and its Compose shell. The activity passes Supabase deep links
 * to the client and sets the UI content. It also runs a contact-pick flow: check READ_CONTACTS,
 * open the system picker, look up the chosen contact's phone number, then publish it with a
 * Recharge navigation request on the two buses. TeelpayApp builds a Scaffold with a login-aware
 * top bar, a bottom bar of AppDestinations with a raised RechargeNavItem, and a NavHost driven by
 * bottomBarNavController, while full-screen routes such as login, notifications, profile and
 * coming_soon go through rootNavController. Actions published on NavigationBus are replayed onto
 * the tab controller, so code outside the composition can switch tabs.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import com.example.teelpay.data.SupabaseClientProvider
import com.example.teelpay.ui.airtime.BuyAirtimeScreen
import com.example.teelpay.ui.airtime.ConvertAirtimeScreen
import com.example.teelpay.ui.auth.AuthState
import com.example.teelpay.ui.auth.AuthViewModel
import com.example.teelpay.ui.auth.LoginRequiredScreen
import com.example.teelpay.ui.history.HistoryScreen
import com.example.teelpay.ui.home.HomeScreen
import com.example.teelpay.ui.home.HomeViewModel
import com.example.teelpay.ui.notification.NotificationsViewModel
import com.example.teelpay.ui.offers.OffersScreen
import com.example.teelpay.ui.settings.SettingsScreen
import com.example.teelpay.ui.theme.TeelpayGreen
import com.example.teelpay.ui.theme.TeelpayOrange
import com.example.teelpay.util.ContactSelectionBus
import com.example.teelpay.util.NavigationBus
import dagger.hilt.android.AndroidEntryPoint
import io.github.jan.supabase.auth.handleDeeplinks
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Both result launchers are properties, so registration happens while the activity is constructed.
 * startContactPicker is the public entry point; the launchers chain permission, picker and phone
 * lookup, and every step that can fail logs instead of throwing.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    // Contact picker launcher using the ActivityResultContracts.PickContact contract.
    // register it early (in class body) to satisfy ActivityResultCaller requirements.
    private val contactPickerLauncher = registerForActivityResult(ActivityResultContracts.PickContact()) { uri: Uri? ->
        Log.i("MainActivity", "PickContact result uri: ${uri}")
        // PickContact yields null when the user backs out of the picker, so only a real contact
        // URI reaches the phone lookup.
        if (uri != null) handleContactUri(uri) else Log.i("MainActivity", "No uri returned from PickContact")
    }

    // Permission launcher for READ_CONTACTS
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
        Log.i("MainActivity", "READ_CONTACTS permission granted=$granted")
        // A denied request ends the flow with only the log line; the picker opens only on grant,
        // and a launch failure is logged the same way startContactPicker handles it.
        if (granted) {
            // launch picker after permission granted
            try {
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
            // The launching intent is handed on whatever its action, unlike onNewIntent, and it is
            // processed before the splash screen, edge-to-edge setup and content, so any session
            // it carries reaches the client before the UI is composed.
            SupabaseClientProvider.supabase.handleDeeplinks(intent)
        } catch (t: Throwable) {
            // Swallowing the failure keeps startup going, so a bad link never blocks the app from
            // opening.
            Log.w("MainActivity", "handleDeeplinks failed (ignored)", t)
        }
        installSplashScreen()
        enableEdgeToEdge()
        setContent {
            ComposableSingletonsMainActivityKt.themedRoot()
        }
    }

    /**
     * Launch contact picker. Checks READ_CONTACTS and requests permission if needed.
     */
    fun startContactPicker() {
        // Checked on every call rather than cached, since the user can revoke the permission in
        // system settings between picks.
        val hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            try {
                // PickContact takes no input, hence null.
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
        // Phone data rows are matched by their owning contact id, bound through the ? placeholder
        // instead of spliced into the text, and HAS_PHONE_NUMBER = 1 limits the match to contacts
        // that have a number.
        val selection = "${CommonDataKinds.Phone.CONTACT_ID} = ? AND ${CommonDataKinds.Phone.HAS_PHONE_NUMBER} = 1"
        val selectionArgs = arrayOf(contactId)

        // A null cursor means nothing is published; use closes the cursor after the block. Only
        // the first row is read and no sort order is given, so a contact with several numbers
        // yields whichever row the provider returns first.
        contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)
                // getColumnIndex returns -1 for a column missing from the cursor, which would make
                // getString throw.
                if (columnIndex != -1) {
                    val number = cursor.getString(columnIndex)
                    // Publish the number to ContactSelectionBus and request navigation to Recharge
                    lifecycleScope.launch {
                        // Inside one coroutine the number is handed to ContactSelectionBus before
                        // the navigation request goes out; RECHARGE then reaches navigateBottomBar
                        // through TeelpayApp's collector, matching the Recharge route with
                        // isConvert left at its default.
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
                SupabaseClientProvider.supabase.handleDeeplinks(intent)
            } catch (t: Throwable) {
                Log.w("MainActivity", "handleDeeplinks failed onNewIntent (ignored)", t)
            }
        }
    }
}

/**
 * Reads sessionState once and reuses it in the top bar and the History, Offers and Settings
 * routes, so a change of login state recomposes them between the real screen and
 * LoginRequiredScreen; Home and Recharge never check it. A null startDestination falls back to
 * HOME.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeelpayApp(
    rootNavController: NavHostController,
    bottomBarNavController: NavHostController,
    authViewModel: AuthViewModel,
    startDestination: String?,
) {
    // Observing the back-stack entry as state makes the bottom bar recompose and move its
    // selection on every tab change.
    val navBackStackEntry by bottomBarNavController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination
    val sessionState by authViewModel.sessionState.collectAsState()
    val notificationsViewModel: NotificationsViewModel = hiltViewModel()
    val notificationsState by notificationsViewModel.uiState.collectAsState()
    // Counts notifications not yet read: three notifications with one read give a badge of 2, and
    // 0 hides the badge.
    val unreadCount = notificationsState.notifications.count { !it.isRead }

    // Handle Global Navigation Actions
    LaunchedEffect(bottomBarNavController) {
        // Collection lives as long as this composition and restarts if a different controller is
        // passed in. Each action string is used directly as a route, so it must name a tab route
        // such as HOME or RECHARGE; navigate throws on a route the graph does not contain.
        NavigationBus.actions.onEach { action ->
            navigateBottomBar(bottomBarNavController, action)
        }.launchIn(this)
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Image(
                        painter = painterResource(id = R.drawable.logo),
                        contentDescription = "Teelpay Logo",
                        modifier = Modifier.height(40.dp),
                    )
                },
                actions = {
                    if (sessionState == AuthState.LOGGED_IN) {
                        // Shown only when signed in, otherwise a Sign In button appears; both open
                        // their screens on the root controller, not the tab controller.
                        BadgedBox(badge = {
                            if (unreadCount > 0) {
                                Badge { Text(text = unreadCount.toString()) }
                            }
                        }) {
                            IconButton(onClick = { rootNavController.navigate("notifications") }) {
                                Icon(
                                    imageVector = Icons.Outlined.Notifications,
                                    contentDescription = "Notifications"
                                )
                            }
                        }
                    } else {
                        TextButton(onClick = { rootNavController.navigate("login") }) {
                            Text("Sign In", color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = TeelpayGreen,
                    actionIconContentColor = TeelpayGreen,
                ),
            )
        },
        bottomBar = {
            Box(contentAlignment = Alignment.TopStart) {
                // The Box stacks the bar and an overlay: the bar lays out the ordinary tabs, and
                // the overlay then draws the larger recharge button centred above it.
                BottomAppBar(
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = TeelpayGreen,
                    tonalElevation = 8.dp
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceAround,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A tab counts as selected when any destination in the current hierarchy
                        // has a route starting with its enum name; prefix matching lets
                        // RECHARGE?isConvert={isConvert} still select RECHARGE. The RECHARGE
                        // entry, third of five, leaves a centre slot for the overlay button.
                        AppDestinations.entries.forEach { destination ->
                            val isSelected =
                                currentDestination?.hierarchy?.any { it.route?.startsWith(destination.name) == true } == true

                            if (destination == AppDestinations.RECHARGE) {
                                // Weighted spacer leaves room for the raised recharge button
                                Spacer(Modifier.weight(1f))
                            } else {
                                NavigationBarItem(
                                    selected = isSelected,
                                    onClick = {
                                        bottomBarNavController.navigate(destination.name) {
                                            // Pops back to the graph's start while saving the
                                            // popped tab's state: from HOME, tapping History then
                                            // Offers leaves HOME, OFFERS on the stack, and
                                            // reselecting History brings back its saved state.
                                            // navigateBottomBar and the other tab jumps below use
                                            // the same options.
                                            popUpTo(bottomBarNavController.graph.findStartDestination().id) { saveState = true }
                                            launchSingleTop = true
                                            restoreState = true
                                        }
                                    },
                                    icon = {
                                        Icon(
                                            imageVector = if (isSelected) destination.selectedIcon else destination.unselectedIcon,
                                            contentDescription = destination.title
                                        )
                                    },
                                    label = { Text(destination.title) },
                                    colors = NavigationBarItemDefaults.colors(
                                        selectedIconColor = Color.White,
                                        selectedTextColor = Color.White,
                                        indicatorColor = Color.Transparent,
                                        unselectedIconColor = Color.White.copy(alpha = 0.9f),
                                        unselectedTextColor = Color.White.copy(alpha = 0.9f)
                                    )
                                )
                            }
                        }
                    }
                }

                // Uses the same prefix rule as the tabs, so both the buy and convert forms of the
                // recharge route highlight the button.
                val isRechargeSelected =
                    currentDestination?.hierarchy?.any { it.route?.startsWith(AppDestinations.RECHARGE.name) == true } == true

                // Center the button properly
                Box(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // The -22dp offset lifts the button above the bar's top edge and zIndex keeps
                    // it drawn over the bar; a tap navigates to the bare RECHARGE route, leaving
                    // isConvert at its default.
                    RechargeNavItem(
                        isSelected = isRechargeSelected,
                        onClick = {
                            bottomBarNavController.navigate(AppDestinations.RECHARGE.name) {
                                popUpTo(bottomBarNavController.graph.findStartDestination().id) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        modifier = Modifier
                            .offset(y = (-22).dp)
                            .zIndex(1f)
                    )
                }
            }
        },
    ) { contentPadding ->
        NavHost(
            navController = bottomBarNavController,
            startDestination = startDestination ?: AppDestinations.HOME.name,
            modifier = Modifier.padding(contentPadding)
        ) {
            // Home switches tabs through the tab controller with the shared options, while
            // coming-soon pages go to the root controller with title and icon placed as path
            // segments.
            composable(AppDestinations.HOME.name) {
                val homeViewModel: HomeViewModel = hiltViewModel()
                HomeScreen(
                    viewModel = homeViewModel,
                    authViewModel = authViewModel,
                    onNavigateToRecharge = {
                        bottomBarNavController.navigate(AppDestinations.RECHARGE.name) {
                            popUpTo(bottomBarNavController.graph.findStartDestination().id) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    onNavigateToComingSoon = { title, icon ->
                        rootNavController.navigate("coming_soon/${title}/${icon}")
                    },
                    onNavigateToOffers = {
                        bottomBarNavController.navigate(AppDestinations.OFFERS.name) {
                            popUpTo(bottomBarNavController.graph.findStartDestination().id) { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                )
            }
            // The optional query argument lets one route serve both flows: RECHARGE alone or with
            // isConvert=false shows BuyAirtimeScreen, and RECHARGE?isConvert=true shows
            // ConvertAirtimeScreen, which gets the tab controller so it can navigate on its own.
            composable(
                route = "${AppDestinations.RECHARGE.name}?isConvert={isConvert}",
                arguments = listOf(navArgument("isConvert") {
                    type = NavType.BoolType; defaultValue = false
                })
            ) { backStackEntry ->
                val isConvert = backStackEntry.arguments?.getBoolean("isConvert") ?: false
                if (isConvert) ConvertAirtimeScreen(bottomBarNavController) else BuyAirtimeScreen()
            }
            composable(AppDestinations.HISTORY.name) {
                // Any session state other than LOGGED_IN shows LoginRequiredScreen, whose action
                // opens the login route on the root controller; Offers and Settings follow the
                // same rule.
                if (sessionState == AuthState.LOGGED_IN) HistoryScreen()
                else LoginRequiredScreen { rootNavController.navigate("login") }
            }
            composable(AppDestinations.OFFERS.name) {
                if (sessionState == AuthState.LOGGED_IN) OffersScreen(
                    rootNavController = rootNavController,
                    bottomBarNavController = bottomBarNavController
                )
                else LoginRequiredScreen { rootNavController.navigate("login") }
            }
            composable(AppDestinations.SETTINGS.name) {
                if (sessionState == AuthState.LOGGED_IN) {
                    // Logout only calls the view model; once sessionState leaves LOGGED_IN this
                    // route recomposes into LoginRequiredScreen.
                    SettingsScreen(
                        onNavigateToEditProfile = { rootNavController.navigate("profile") },
                        onNavigateToNotifications = { rootNavController.navigate("notifications") },
                        onLogout = { authViewModel.logout() }
                    )
                } else {
                    LoginRequiredScreen { rootNavController.navigate("login") }
                }
            }
        }
    }
}

/**
 * Draws the raised recharge button. A 68dp circle with a 2dp orange ring has a white fill and
 * green icon when selected and the reverse otherwise, with the RECHARGE title under it. The whole
 * column, label included, is the click target, and the icon and text come from
 * AppDestinations.RECHARGE, so editing that entry changes both.
 */
@Composable
fun RechargeNavItem(
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(68.dp)
                .clip(CircleShape)
                .border(2.dp, TeelpayOrange, CircleShape)
                .background(if (isSelected) Color.White else TeelpayGreen),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = AppDestinations.RECHARGE.selectedIcon,
                contentDescription = AppDestinations.RECHARGE.title,
                modifier = Modifier.size(36.dp),
                tint = if (isSelected) TeelpayGreen else Color.White
            )
        }
        // Together with the label's top padding this puts 8dp between circle and label.
        Spacer(modifier = Modifier.height(4.dp))
        // Fully white when selected and at 95% alpha otherwise.
        Text(
            text = AppDestinations.RECHARGE.title,
            modifier = Modifier.padding(top = 4.dp),
            color = if (isSelected) Color.White else Color.White.copy(alpha = 0.95f),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
