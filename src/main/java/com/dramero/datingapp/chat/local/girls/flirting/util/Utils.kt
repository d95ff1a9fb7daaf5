/*
 * Small Android helpers used across screens: status bar colouring for an activity, a one-call
 * toast, and an ImageView extension that loads a URL with Glide.
 */
package com.dramero.datingapp.chat.local.girls.flirting.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide

fun setStatusBarColor(activity: Activity, colorRes: Int) {
    // The window must draw system bar backgrounds for statusBarColor to take effect.
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
}

fun setTransparentStatusBar(activity: Activity) {
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    activity.window.statusBarColor = Color.TRANSPARENT
}

fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, message, duration).show()
}

fun ImageView.loadFromUrl(url: String) {
    // Glide loads asynchronously and ties the request to the view's context, so the image appears
    // after this returns.
    Glide.with(context).load(url).into(this)
}
