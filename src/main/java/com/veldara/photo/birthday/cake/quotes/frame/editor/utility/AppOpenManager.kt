/*
 * Once registered as activity lifecycle callbacks, keeps currentActivity set to the most recently
 * started or resumed activity. Every other callback does nothing.
 */
package com.veldara.photo.birthday.cake.quotes.frame.editor.utility

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver

class AppOpenManager : LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Stays set through pause, stop and destroy, and changes only when another activity starts or
     * resumes.
     */
    @JvmField
    var currentActivity: Activity? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }
}
