/*
 * Boots the app as the launcher would, through the activity named in the launch intent. It checks
 * the timed move from splash to the terms screen on Robolectric's looper clock.
 */
package com.dramero.datingapp.chat.local.girls.flirting

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.dramero.datingapp.chat.local.girls.flirting.activity.EnterScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** The launcher's activity shows the splash for 6 s, then the terms screen. */
    @Test
    fun launcherOpensTermsScreenAfterSplash() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is DatingApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launch intent only names the class, so the class is loaded reflectively and cast to
        // an activity type.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(type, launch).setup().get()
        // Just before the delay ends nothing has started, and 200 ms more crosses it.
        idle(5_900)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        idle(200)
        val terms = next(splash, EnterScreenActivity::class.java)
        idle(1_500)
        assertEquals(View.VISIBLE, terms.findViewById<Button>(R.id.btnStart).visibility)
        assertTrue(terms.findViewById<CheckBox>(R.id.chkHyperlink).isShown)
    }
}
