/*
 * Drives the profile, request, report and premium swipe screens against the backend that
 * StubServer starts, advancing Robolectric's main looper by hand so that delayed work and network
 * callbacks run. Each test fetches profiles through the app's API client and launches an activity
 * with them as the profileData extra. It then taps views and checks toasts, dialogs, started
 * intents and the ProfileDbHelper request table.
 */
package com.dramero.datingapp.chat.local.girls.flirting

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.storage.ProfileDbHelper
import app.storage.UserPrefs
import com.dramero.datingapp.chat.local.girls.flirting.activity.MainActivity1
import com.dramero.datingapp.chat.local.girls.flirting.activity.SwipePremiumProfileActivity
import com.dramero.datingapp.chat.local.girls.flirting.activity.ViewProfileActivity
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfileListItem
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The list is refetched before every test, and tests pick profiles by index. The WhatsApp
     * tests first assert which of 3 and 4 is Active.
     */
    private lateinit var profiles: ArrayList<ProfileListItem>

    @Before
    fun server() {
        StubServer.ensureStarted()
        // Both !! fail the test at once if the backend sends no body or no list.
        profiles = APIClient().createService().getProfiles(100).execute().body()!!.profileList!!
    }

    private fun viewProfile(item: ProfileListItem) = Robolectric.buildActivity(ViewProfileActivity::class.java,
        Intent(app, ViewProfileActivity::class.java).putExtra("profileData", item)).setup().get()

    private fun goOffline() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
    }

    /** The URL that Glide was asked to load into [view]. */
    private fun glideUrl(view: ImageView): Any? {
        // This is the request Glide tagged onto the view. Its field named model is read by
        // reflection, with access forced since it need not be public.
        val request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The dialog must close at once on the report item, while the thanks toast needs 1.7 s of
     * looper time.
     */
    private fun reportAndWaitForThanks(activity: android.app.Activity) {
        activity.click(R.id.imgReport)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.lblReport).performClick()
        assertFalse(dialog.isShowing)
        idle(1_700)
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun profileScreenShowsTheProfile() {
        val anna = profiles[0]
        val activity = viewProfile(anna)
        // The header joins name and age as "name, age". The image is loaded from the API base URL
        // plus uploads/ and the image file name.
        assertEquals("${anna.name}, ${anna.age}", text(activity, R.id.txtViewProfileName))
        assertEquals(anna.location, text(activity, R.id.txtViewProfileLocation))
        assertEquals(APIClient().getBaseURL() + "uploads/" + anna.image,
            glideUrl(activity.findViewById(R.id.imgViewProfile)))
    }

    @Test
    fun requestIsSentOnceAndRemembered() {
        val item = profiles[1]
        val activity = viewProfile(item)
        activity.click(R.id.constraintBtnWhatsapp)
        idle(1_000)
        assertEquals("Request has been sent", ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.lbl_requested), text(activity, R.id.txtRequest))
        // Sending stores this profile's id in the request table, and only that id.
        assertTrue(ProfileDbHelper(app).hasProfile(ProfileDbHelper.getTableName(), item.id!!))
        assertFalse(ProfileDbHelper(app).hasProfile(ProfileDbHelper.getTableName(), profiles[2].id!!))
        activity.click(R.id.constraintBtnWhatsapp)
        idle(1_000)
        assertEquals("Request already sent", ShadowToast.getTextOfLatestToast())
        // Fresh activities read the table, so the sent profile still shows requested and another
        // profile shows the default label.
        assertEquals(app.getString(R.string.lbl_requested), text(viewProfile(item), R.id.txtRequest))
        assertEquals("Send request", text(viewProfile(profiles[2]), R.id.txtRequest))
    }

    @Test
    fun profileReportEndsInThanks() = reportAndWaitForThanks(viewProfile(profiles[0]))

    @Test
    fun profileScreenOfflineSendsNothing() {
        val activity = viewProfile(profiles[3])
        goOffline()
        activity.click(R.id.constraintBtnWhatsapp)
        idle(1_000)
        assertEquals("no internet connection!", ShadowToast.getTextOfLatestToast())
        assertFalse(ProfileDbHelper(app).hasProfile(ProfileDbHelper.getTableName(), profiles[3].id!!))
        // Toasts are cleared so the next assertion can only see one raised by the report tap.
        ShadowToast.reset()
        activity.click(R.id.imgReport)
        assertEquals("no internet connection!", ShadowToast.getTextOfLatestToast())
        // Offline, the report dialog is never opened.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun headerImagesAndSeeAllOpenPremiumProfiles() {
        // The home screen gets a user registered on the backend before it starts.
        UserPrefs(app).saveUser(registerOnServer("Ann", newPhone()), "Ann", "5550001111", "", 0)
        val home = Robolectric.buildActivity(MainActivity1::class.java).setup().get()
        // Top profiles arrive on a network callback, so the looper is pumped until all 15 are in.
        waitFor("profiles") { home.topProfiles.size == 15 }
        // The first header image and the see-all label must each open the swipe screen at the
        // first top profile.
        for (id in listOf(R.id.imgPremiumProfiles1, R.id.textView9)) {
            home.click(id)
            idle(100)
            val swipe = next(home, SwipePremiumProfileActivity::class.java)
            val pager = swipe.findViewById<ViewPager2>(R.id.viewPager)
            assertEquals(home.topProfiles[0].name + ", " + home.topProfiles[0].age,
                page(pager, 0).findViewById<TextView>(R.id.txtViewProfileName).text.toString())
        }
    }

    private fun swipe(): SwipePremiumProfileActivity = Robolectric.buildActivity(SwipePremiumProfileActivity::class.java,
        Intent(app, SwipePremiumProfileActivity::class.java).putExtra("profileData", ArrayList(profiles.take(15)))).setup().get()

    private fun page(pager: ViewPager2, position: Int): View {
        // Jumps without smooth scrolling, then idles so the page is laid out. ViewPager2's only
        // child is its internal RecyclerView, whose holder for position must exist or !! fails.
        pager.setCurrentItem(position, false)
        idle()
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the WhatsApp button of the page at [position]; returns the dialog it shows. */
    private fun whatsApp(activity: SwipePremiumProfileActivity, position: Int): Dialog {
        page(activity.findViewById(R.id.viewPager), position).findViewById<View>(R.id.constraintBtnWhatsapp).performClick()
        idle(1_000)
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    @Test
    fun activeNumberOpensWhatsAppLink() {
        val activity = swipe()
        assertEquals("Active", profiles[4].numStatus)
        // For an active number, OK opens a view intent on the WhatsApp send link, with spaces
        // stripped from the number.
        whatsApp(activity, 4).findViewById<View>(R.id.btn_whatsapp_ok).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://api.whatsapp.com/send?phone=" + profiles[4].number!!.replace(" ", ""), intent.dataString)
    }

    @Test
    fun inactiveNumberDialogOnlyCloses() {
        val activity = swipe()
        assertEquals("Not Active", profiles[3].numStatus)
        val dialog = whatsApp(activity, 3)
        // For an inactive number, OK only dismisses the dialog and nothing is started.
        dialog.findViewById<View>(R.id.btn_whatsapp_ok).performClick()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun premiumReportEndsInThanks() = reportAndWaitForThanks(swipe())
}
