/*
 * Shows a swipeable pager of profiles passed in through the intent, with back and report buttons
 * above it. onCreate reads the list, binds it to the adapter and then repeats it in place. The
 * report button, when a network is available, opens a dialog for whichever profile the pager is
 * currently showing.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.ViewPager2
import app.network.NetworkUtils
import com.dramero.datingapp.chat.local.girls.flirting.R
import app.profile.adapter.ProfilePagerAdapter
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfileListItem
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import app.util.LoadingDialog
import com.dramero.datingapp.chat.local.girls.flirting.util.loadFromUrl
import com.dramero.datingapp.chat.local.girls.flirting.util.setStatusBarColor
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import de.hdodenhof.circleimageview.CircleImageView

class SwipePremiumProfileActivity : AppCompatActivity() {
    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: ProfilePagerAdapter
    /**
     * Set to this in onCreate and used wherever a non-null activity context is needed, such as the
     * adapter and the dialog.
     */
    private var activity: SwipePremiumProfileActivity? = null
    private var loader: LoadingDialog? = null

    private var profiles: ArrayList<ProfileListItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_swipe_premium_profile)
        activity = this
        loader = LoadingDialog(this)

        setStatusBarColor(this, R.color.colorWhite)
        initViewPager()
        initListeners()

        // The double-bang throws if the "profileData" extra is missing or is not an ArrayList, so
        // callers must always supply it.
        profiles = (intent.getSerializableExtra("profileData") as? ArrayList<ProfileListItem>)!!
        pagerAdapter = ProfilePagerAdapter(activity!!, profiles)
        viewPager.adapter = pagerAdapter

        // Each call doubles the list in place
        profiles.addAll(profiles)
        profiles.addAll(profiles)
        profiles.addAll(profiles)
        // After the four calls the list is sixteen times its starting size, repeating in the same
        // order; for example, 3 profiles become 48.
        profiles.addAll(profiles)
    }

    private fun initViewPager() {
        viewPager = findViewById(R.id.viewPager)
    }

    private fun initListeners() {
        val imgBack: ImageView = findViewById(R.id.imgBack)
        val imgReport: ImageView = findViewById(R.id.imgReport)
        imgBack.setOnClickListener { onBackPressed() }
        imgReport.setOnClickListener {

            // The report dialog opens only when a network is available; otherwise a toast is
            // shown.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(this, "no internet connection!")
            } else {
                showReportDialog()
            }

        }
    }

    /**
     * Plays the bounce animation once on the given view; it is used here to animate the report
     * card as the dialog appears.
     */
    fun bounceView(view: View) {
        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.bounce)
        view.startAnimation(animation)
    }

    private var imageUrl = ""
    fun showReportDialog() {
        // Builds the photo URL from the base URL, "uploads/" and the image name of the profile at
        // the pager's current position.
        imageUrl = APIClient().getBaseURL() + "uploads/" + profiles[viewPager.currentItem].image
        val dialog = Dialog(activity!!)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_report_user)

        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val lblReport = dialog.findViewById<TextView>(R.id.lblReport)
        val lblCancel = dialog.findViewById<TextView>(R.id.lblCancel)
        val imgReportUser = dialog.findViewById<CircleImageView>(R.id.imgReportUser)
        val txtReportUserName = dialog.findViewById<TextView>(R.id.txtReportUserName)
        val cardMainReport = dialog.findViewById<CardView>(R.id.cardMainReport)

        imgReportUser.loadFromUrl(imageUrl)
        txtReportUserName.text = profiles[viewPager.currentItem].name

        bounceView(cardMainReport)

        // Confirming closes the dialog, shows the loader for 1700 ms, then hides it and shows a
        // thank-you toast.
        lblReport.setOnClickListener {
            dialog.dismiss()
            loader!!.showLoading()
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    loader!!.dismiss()
                    showToast(this@SwipePremiumProfileActivity, "Thank you")
                }

            }, 1700)
        }
        lblCancel.setOnClickListener { dialog.dismiss() }

        // Showing a dialog while the activity is finishing would attach it to a window that is
        // being torn down, so it is skipped then.
        if (!isFinishing) {
            dialog.show()
        }
    }
}
