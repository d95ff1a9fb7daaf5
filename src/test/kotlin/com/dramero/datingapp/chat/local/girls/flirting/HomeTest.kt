/*
 * Robolectric tests of the home screen for a signed-in user: how it loads profiles, how it reacts
 * to no network, a down server, a Wi-Fi proxy or a blocked user, and where its navigation leads.
 * Before each test StubServer is started and a freshly registered account is saved, so home always
 * has a valid user. Tests steer the screen by changing connectivity, replacing the server or
 * installing apps that handle links, then read views, toasts and started intents.
 */
package com.dramero.datingapp.chat.local.girls.flirting

import android.content.Context
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.ProxyInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import app.network.guard.core.check.wifi.proxy.settings.WifiProxyChecker
import app.storage.UserPrefs
import com.dramero.datingapp.chat.local.girls.flirting.activity.MainActivity1
import com.dramero.datingapp.chat.local.girls.flirting.activity.ViewProfileActivity
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfileListItem
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = UserPrefs(app)
    /**
     * Shared with the screens, so setting the active network here is what the activities see.
     */
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun signedIn() {
        StubServer.ensureStarted()
        // A fresh phone avoids clashes with accounts from other tests, and status 0 means not
        // blocked.
        prefs.saveUser(registerOnServer("Ann", newPhone()), "Ann", "5550001111", "", 0)
    }

    private fun home(): ActivityController<MainActivity1> =
        Robolectric.buildActivity(MainActivity1::class.java).setup()

    private fun grid(activity: MainActivity1) = activity.findViewById<RecyclerView>(R.id.recyclerProfilesList)

    private fun waitForProfiles(activity: MainActivity1) =
        waitFor("profiles") { grid(activity).adapter?.itemCount == 7 * (24 - 15) }

    @Test
    fun homeLoadsGridAndHeaderImages() {
        val activity = home().get()
        waitForProfiles(activity)
        assertEquals(15, activity.topProfiles.size)
        // Expected ids run 16 to 24 and then start again, seven times in all, e.g. 16, 17 … 24,
        // 16.
        assertEquals((1..7).flatMap { (16..24).map { it.toString() } }, activity.allProfiles.map { it.id })
        val header = listOf(R.id.imgPremiumProfiles1, R.id.imgPremiumProfiles2, R.id.imgPremiumProfiles3, R.id.imgPremiumProfiles4)
            .map { activity.findViewById<CircleImageView>(it) }
        // Images load asynchronously, so the test waits until all four slots show a drawable.
        waitFor("header images") { header.all { it.visibility == View.VISIBLE && it.drawable != null } }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressProfiles).visibility)
    }

    @Test
    fun offlineShowsRetryThatLoadsOnceConnected() {
        // The real network info is kept so it can be restored before the second retry.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = home().get()
        val offline = activity.findViewById<View>(R.id.noInternetConstraint)
        assertEquals(View.VISIBLE, offline.visibility)
        assertEquals("no internet connection!", ShadowToast.getTextOfLatestToast())
        activity.click(R.id.lblInternetRetry)
        // A retry while still offline must keep the offline view.
        assertEquals(View.VISIBLE, offline.visibility)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        activity.click(R.id.lblInternetRetry)
        // Once online, one retry hides it and loads the grid.
        assertEquals(View.GONE, offline.visibility)
        waitForProfiles(activity)
    }

    @Test
    fun onWifiAProxyStopsLoadingButAnUnknownConfigurationDoesNot() {
        // Marks the active network as connected Wi-Fi so the screen runs its proxy check.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // No Wi-Fi configuration matches yet, so hasWifiProxy would throw, and home must still
        // load all profiles.
        waitForProfiles(home().get())
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The .invalid host never resolves, and only the proxy's presence matters to the check.
        val id = wifi.addNetwork(WifiConfiguration().apply { httpProxy = ProxyInfo.buildDirectProxy("proxy.invalid", 3128) })
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setNetworkId(id) })
        assertTrue(WifiProxyChecker(app).hasWifiProxy())
        val behindProxy = home().get()
        // No adapter means the profile load never began behind the proxy.
        assertEquals(null, grid(behindProxy).adapter)
        assertEquals(View.GONE, behindProxy.findViewById<View>(R.id.progressProfiles).visibility)
    }

    @Test
    fun serverDownEndsSpinnerWithMessageAndRetryLoads() {
        // With the server stopped the call fails even though a network exists, so the failure path
        // runs.
        StubServer.stop()
        val activity = home().get()
        val offline = activity.findViewById<View>(R.id.noInternetConstraint)
        waitFor("failure shown") { offline.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressProfiles).visibility)
        // Only the prefix is fixed; the rest of the toast is left unchecked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failure!"))
        // Restarting the server first lets the retry succeed.
        StubServer.ensureStarted()
        activity.click(R.id.lblInternetRetry)
        waitForProfiles(activity)
    }

    @Test
    fun fewerThanFourProfilesFillOnlyTheirHeaderSlots() {
        // StubServer is stopped to free its port for a server that answers with just two profiles.
        StubServer.stop()
        val two = """{"STATUS":true,"ProfileList":[{"id":"1","image":"profile_1.png"},{"id":"2","image":"profile_2.png"}]}"""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 18080), 0)
        // Only /profiles gets the two-profile reply; any other path is served as a file from
        // stubs/uploads by its last name segment, so header images still load.
        server.createContext("/") { exchange ->
            val body = if (exchange.requestURI.path == "/profiles") two.toByteArray()
            else File("stubs/uploads", File(exchange.requestURI.path).name).readBytes()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val activity = home().get()
            val header = listOf(R.id.imgPremiumProfiles1, R.id.imgPremiumProfiles2, R.id.imgPremiumProfiles3, R.id.imgPremiumProfiles4)
                .map { activity.findViewById<CircleImageView>(it) }
            waitFor("two header images") { header.take(2).all { it.visibility == View.VISIBLE && it.drawable != null } }
            assertEquals(2, activity.topProfiles.size)
            // Unused slots become INVISIBLE, not GONE, so the header keeps its layout.
            assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), header.drop(2).map { it.visibility })
            // The third slot's spinner is hidden too, so no loader stays up over an empty slot.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.progressProfile3).visibility)
        } finally {
            // Stopped in finally so a failed assertion does not leave port 18080 bound.
            server.stop(0)
        }
    }

    @Test
    fun blockedUserSeesBlockedDialog() {
        // Status 1 marks the saved user as blocked, and the id stays the registered one.
        prefs.saveUser(prefs.getUserId(), "Ann", "5550001111", "", 1)
        home()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Profile Blocked", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
    }

    @Test
    fun backTwiceExits() {
        val activity = home().get()
        activity.onBackPressed()
        // The first back press only warns.
        assertEquals("press again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** Installs an app whose activity views [scheme] links. */
    private fun handles(scheme: String) {
        // A fake package per scheme, so each call adds a distinct handler.
        val viewer = ComponentName("viewer.$scheme", "Viewer")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    /** Robolectric draws nothing, so the drawer's slide runs frame by frame here. */
    private fun frames(drawer: DrawerLayout) = repeat(40) {
        // 40 frames of 16 ms give the drawer about 640 ms to finish sliding.
        idle(16)
        drawer.computeScroll()
    }

    @Test
    fun drawerSharesRatesAndOpensPrivacy() {
        val activity = home().get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        activity.click(R.id.imgMenu)
        frames(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val link = "https://play.google.com/store/apps/details?id=${app.packageName}"

        activity.click(R.id.linearNavShare)
        // Share goes through a chooser that wraps the actual send intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(link))
        // Choosing share also closes the drawer.
        frames(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // Makes starting an activity fail when nothing handles the intent, so the rate link shows
        // which fallback it took.
        shadowOf(app).checkActivities(true)
        handles("http")
        // With only http handled the web store address opens; once market is handled the market
        // link is used instead.
        activity.click(R.id.linearNavRate)
        assertEquals("http://play.google.com/store/apps/details?id=${app.packageName}",
            shadowOf(activity).nextStartedActivity.dataString)
        handles("market")
        activity.click(R.id.linearNavRate)
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)

        handles("https")
        activity.click(R.id.linearNavPrivacy)
        assertEquals(app.getString(R.string.privacy), shadowOf(activity).nextStartedActivity.dataString)
    }

    /**
     * The review request is seen only as a log line under the PlayCore tag.
     */
    private fun reviewRequested() = ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("requestInAppReview") }

    @Test
    fun comingBackRequestsReviewOnEveryThirdCount() {
        val controller = home()
        // A full stop and restart brings home back to the front, the moment the review may be
        // requested.
        controller.pause().stop().restart().start().resume()
        idle(1_500)
        waitFor("review request") { reviewRequested() }
        idle(1_000)
        // The review flow must not close home.
        assertFalse(controller.get().isFinishing)

        ShadowLog.clear()
        // One more count moves off the every-third step, so the next return must not ask.
        prefs.incrementRatingDialogCount()
        controller.pause().stop().restart().start().resume()
        idle(3_000)
        assertFalse(reviewRequested())
    }

    @Test
    fun gridItemOpensItsProfileEvenOnTheAdClick() {
        val activity = home().get()
        waitForProfiles(activity)
        val list = grid(activity)
        for (click in 1..6) {
            // click % 2 alternates positions 0 and 1 over six clicks, so any click that also shows
            // an ad must still open the profile.
            list.findViewHolderForAdapterPosition(click % 2)!!.itemView.performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertNotNull("click $click", intent)
            assertEquals(ViewProfileActivity::class.java.name, intent.component!!.className)
            // Position 0 holds id 16 and position 1 holds id 17.
            @Suppress("DEPRECATION")
            assertEquals((16 + click % 2).toString(), (intent.getSerializableExtra("profileData") as ProfileListItem).id)
        }
    }
}
