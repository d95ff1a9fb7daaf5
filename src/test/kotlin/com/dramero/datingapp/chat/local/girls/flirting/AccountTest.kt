/*
 * Robolectric tests of the account flows: the terms screen, sign-up and sign-in validation and
 * their server calls, and the own-profile actions of changing the avatar, deleting the account and
 * signing out. Each test builds its activity with Robolectric, drives views by id, and checks
 * toasts, started activities and the values UserPrefs holds afterwards. StubServer must be running
 * before each test, and several tests register a fresh phone on it first so accounts never
 * collide. Some checks call the API directly with app id 100 to confirm what the server stored.
 */
package com.dramero.datingapp.chat.local.girls.flirting

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.storage.UserPrefs
import com.dramero.datingapp.chat.local.girls.flirting.activity.EnterScreenActivity
import com.dramero.datingapp.chat.local.girls.flirting.activity.MainActivity1
import com.dramero.datingapp.chat.local.girls.flirting.activity.SignInActivity
import com.dramero.datingapp.chat.local.girls.flirting.activity.SignUpActivity
import com.dramero.datingapp.chat.local.girls.flirting.activity.UserProfileActivity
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
class AccountTest {

    /**
     * Reads the same preferences the activities write, so the assertions see what the screens
     * saved.
     */
    private val prefs = UserPrefs(RuntimeEnvironment.getApplication())

    /**
     * Runs before every test so the screens' network calls have a server to reach.
     */
    @Before
    fun server() = StubServer.ensureStarted()

    private fun terms() = Robolectric.buildActivity(EnterScreenActivity::class.java).setup().get()

    private fun signUp() = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()

    private fun signIn() = Robolectric.buildActivity(SignInActivity::class.java).setup().get()

    @Test
    fun termsMustBeAccepted() {
        val activity = terms()
        idle(1_500)
        activity.click(R.id.btnStart)
        assertEquals("Please accept T&C.", ShadowToast.getTextOfLatestToast())
        // Waiting again shows the refusal lasts, and is not a navigation that was only delayed.
        idle(3_000)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun termsWithStoredUserRefreshesItAndOpensHome() {
        val phone = newPhone()
        val id = registerOnServer("Server Name", phone)
        // A stale name is stored so the status call's refresh becomes visible once it replaces it.
        prefs.saveUser(id, "Old Name", "0", "", 0)
        val activity = terms()
        waitFor("status call") { prefs.getUserName() == "Server Name" }
        assertEquals(phone, prefs.getUserPhone())
        activity.findViewById<CheckBox>(R.id.chkHyperlink).isChecked = true
        activity.click(R.id.btnStart)
        idle(2_500)
        next(activity, MainActivity1::class.java)
        // The terms screen finishes itself, so back does not return to it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun termsWithoutUserOpensSignUp() {
        // No user is stored here, so accepting the terms leads to sign-up instead of home.
        val activity = terms()
        activity.findViewById<CheckBox>(R.id.chkHyperlink).isChecked = true
        activity.click(R.id.btnStart)
        idle(1_500)
        next(activity, SignUpActivity::class.java)
    }

    @Test
    fun signUpShowsFirstFailedRuleOnly() {
        val activity = signUp()
        // Each row fills all three fields and expects only the first broken rule: a 5-digit phone
        // fails before the password is looked at, two spaces count as no password, and 4 or 16
        // letters fall outside 5 to 15.
        val cases = listOf(
            listOf("", "", "") to "Name is required!",
            listOf("Ann", "", "") to "Phone number is required!",
            listOf("Ann", "12345", "abc") to "Phone number length must be 10 or above",
            listOf("Ann", "1234567890", "  ") to "Password is required!",
            listOf("Ann", "1234567890", "abcd") to "Password required minimum 5 & maximum 15 letters",
            listOf("Ann", "1234567890", "a".repeat(16)) to "Password required minimum 5 & maximum 15 letters"
        )
        for ((fields, message) in cases) {
            activity.type(R.id.edtFullname, fields[0])
            activity.type(R.id.edtPhoneNumber, fields[1])
            activity.type(R.id.edtPassword, fields[2])
            activity.click(R.id.btnSignUp)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // No row is valid, so no activity may have been started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun signUpRegistersSavesUserAndOpensHome() {
        val phone = newPhone()
        val activity = signUp()
        // The spaces around the name are expected to be trimmed before saving.
        activity.type(R.id.edtFullname, " Ann ")
        activity.type(R.id.edtPhoneNumber, phone)
        activity.type(R.id.edtPassword, "abcde")
        activity.click(R.id.btnSignUp)
        waitFor("home") { shadowOf(activity).peekNextStartedActivity() != null }
        next(activity, MainActivity1::class.java)
        assertTrue(prefs.getUserId() > 0)
        assertEquals("Ann", prefs.getUserName())
        assertEquals(phone, prefs.getUserPhone())
        // Sign-up stores this default avatar, the eighth asset profile image.
        assertEquals("file:///android_asset/profiles/profile8.png", prefs.getUserImageUrl())
        // Logging in with the same details proves the account exists on the server under the id
        // that was saved locally.
        val login = APIClient().createService().login(phone, "abcde", 100).execute().body()!!
        assertEquals(prefs.getUserId().toString(), login.userData!!.id)
    }

    @Test
    fun signUpWithTakenPhoneShowsServerMessage() {
        val phone = newPhone()
        // Registering first makes the phone taken, so the app must show the server's message.
        registerOnServer("First", phone)
        val activity = signUp()
        activity.type(R.id.edtFullname, "Second")
        activity.type(R.id.edtPhoneNumber, phone)
        activity.type(R.id.edtPassword, "abcde")
        activity.click(R.id.btnSignUp)
        waitForToast("Phone number already registered")
        // 0 means no user is stored; a refused sign-up must leave it unset.
        assertEquals(0, prefs.getUserId())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun signInValidatesFields() {
        val activity = signIn()
        // The 9-digit phone shows the length rule is at least 10, and the space-only password
        // counts as empty.
        for ((fields, message) in listOf(
            ("" to "") to "Phone number is required!",
            ("123456789" to "x") to "Phone number length must be 10 or above",
            ("1234567890" to " ") to "Password is required!"
        )) {
            activity.type(R.id.edtPhone, fields.first)
            activity.type(R.id.edtPassword, fields.second)
            activity.click(R.id.btnSignIn)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
    }

    private fun signInAs(phone: String, password: String): SignInActivity {
        val activity = signIn()
        activity.type(R.id.edtPhone, phone)
        activity.type(R.id.edtPassword, password)
        activity.click(R.id.btnSignIn)
        return activity
    }

    @Test
    fun signInRefusesWrongPasswordAndBlockedUser() {
        val phone = newPhone()
        // The account's real password is right1, so wrong1 must be refused.
        registerOnServer("Ann", phone, "right1")
        val wrong = signInAs(phone, "wrong1")
        waitForToast("Incorrect phone no. or password!")
        assertNull(shadowOf(wrong).nextStartedActivity)
        // This number is expected to be known to StubServer as a blocked account, which has its
        // own message.
        val blocked = signInAs("9000000001", "blocked1")
        waitForToast("Sorry, your profile is blocked due to some illegal activity.")
        assertNull(shadowOf(blocked).nextStartedActivity)
        // Neither refused sign-in may store a user.
        assertEquals(0, prefs.getUserId())
    }

    @Test
    fun signInSavesUserAndOpensHome() {
        val phone = newPhone()
        val id = registerOnServer("Ann", phone, "right1")
        val activity = signInAs(phone, "right1")
        waitFor("home") { shadowOf(activity).peekNextStartedActivity() != null }
        next(activity, MainActivity1::class.java)
        assertEquals(id, prefs.getUserId())
        assertEquals("Ann", prefs.getUserName())
        // 0 is the unblocked status; HomeTest saves 1 to get the blocked dialog.
        assertEquals(0, prefs.getUserStatus())
    }

    @Test
    fun signInAndSignUpLinkToEachOther() {
        val signIn = signIn()
        signIn.click(R.id.lblSignUp)
        // The returned sign-up screen is driven in turn, checking the link back.
        val signUp = next(signIn, SignUpActivity::class.java)
        signUp.click(R.id.lblSignIn)
        next(signUp, SignInActivity::class.java)
    }

    /** Home's user icon opens the own profile, showing the saved user. */
    private fun ownProfile(): Pair<Int, UserProfileActivity> {
        val id = registerOnServer("Ann", newPhone())
        // The server account and the saved user share one id, so profile actions reach a real
        // account.
        prefs.saveUser(id, "Ann", "5550001111", "", 0)
        val home = Robolectric.buildActivity(MainActivity1::class.java).setup().get()
        home.click(R.id.imgUser)
        return id to next(home, UserProfileActivity::class.java)
    }

    private fun confirm(): AlertDialog {
        // The latest dialog must be an AlertDialog; the cast fails otherwise.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Pending main-thread work runs, so the confirmed action has started before returning.
        idle()
        return dialog
    }

    @Test
    fun ownProfileShowsUserAndChangesAvatar() {
        val (id, activity) = ownProfile()
        assertEquals("Ann", activity.findViewById<android.widget.TextView>(R.id.txtUserName).text)
        assertEquals("5550001111", activity.findViewById<android.widget.TextView>(R.id.txtUserPhone).text)
        activity.click(R.id.imgEdit)
        val picker = ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)
        val avatars = picker.findViewById<RecyclerView>(R.id.recyclerAvatarList)
        // Robolectric does not lay views out by itself; without measure and layout no view holder
        // would exist and the lookup below would return null.
        avatars.measure(0, 0)
        avatars.layout(0, 0, 1000, 2000)
        // Position 2 is the third avatar, which maps to profile3.png below.
        avatars.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        picker.findViewById<android.view.View>(R.id.txtSelect).performClick()
        waitForToast("Your profile is changed")
        val chosen = "file:///android_asset/profiles/profile3.png"
        assertEquals(chosen, prefs.getUserImageUrl())
        // The status call is read back to confirm that the server, not only the preferences, holds
        // the new image.
        val stored = APIClient().createService().getUserStatus(id, 100).execute().body()!!
        assertEquals(chosen, stored.userData!!.imageUrl)
    }

    @Test
    fun deleteAccountAsksThenDeletesOnServerAndOpensSignIn() {
        val (id, activity) = ownProfile()
        activity.click(R.id.lblDeleteAccount)
        confirm()
        waitForToast("Your account is deleted")
        assertEquals(0, prefs.getUserId())
        next(activity, SignInActivity::class.java)
        val stored = APIClient().createService().getUserStatus(id, 100).execute().body()!!
        // The deleted id must now get success 0 from the status call.
        assertEquals(0, stored.success)
    }

    /**
     * Only a dialog holding the txtLoading view counts, so the picker and confirm dialogs are
     * ignored.
     */
    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<android.view.View>(R.id.txtLoading) != null }

    @Test
    fun avatarAndDeletionOfflineCloseTheirLoader() {
        val (_, activity) = ownProfile()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        activity.click(R.id.imgEdit)
        val picker = ShadowDialog.getLatestDialog()
        activity.click(R.id.lblDeleteAccount)
        val confirmDeletion = ShadowDialog.getLatestDialog() as AlertDialog
        // Connectivity is cut after both dialogs are open, so each action must check the network
        // at the moment it is confirmed.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        picker.findViewById<android.view.View>(R.id.txtSelect).performClick()
        assertEquals("no internet connection!", ShadowToast.getTextOfLatestToast())
        assertFalse(loadingShown())
        // The deletion confirm must refuse offline without leaving the loader up or removing the
        // stored user.
        confirmDeletion.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertFalse(loadingShown())
        assertTrue(prefs.getUserId() > 0)
    }

    @Test
    fun avatarAndDeletionRefusedByServerCloseTheirLoader() {
        val (id, activity) = ownProfile()
        // Deleting the account on the server first makes both the avatar and the deletion requests
        // fail there.
        APIClient().createService().deleteAccount(id, 100).execute()
        activity.click(R.id.imgEdit)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.txtSelect).performClick()
        waitForToast("Something is wrong!")
        assertFalse(loadingShown())
        // Clearing toasts keeps the second wait from matching the first "Something is wrong!".
        ShadowToast.reset()
        activity.click(R.id.lblDeleteAccount)
        confirm()
        waitForToast("Something is wrong!")
        assertFalse(loadingShown())
        // A refused deletion keeps the stored user.
        assertEquals(id, prefs.getUserId())
    }

    @Test
    fun signOutAsksThenClearsUserAndOpensSignIn() {
        val (_, activity) = ownProfile()
        activity.click(R.id.imgLogout)
        confirm()
        // Signing out sets the id to 0 and the name to an empty string.
        assertEquals(0, prefs.getUserId())
        assertEquals("", prefs.getUserName())
        next(activity, SignInActivity::class.java)
        assertTrue(activity.isFinishing)
        // The confirm dialog must be closed, not left over the sign-in screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
