/*
 * Shows one profile passed in through the launching intent, and lets the user mark it as requested
 * or report it. onCreate binds the views and listeners and reads the profile. It then checks the
 * local ProfileDbHelper table, so the requested label and the blocked background are restored when
 * the screen is reopened. A click on whatsappButton needs a network connection and waits one
 * second behind the loading dialog. After that, sendRequest stores the profile id as a row. The
 * report path only closes its dialog, shows loading and then thanks the user.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentValues
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.network.NetworkUtils
import com.dramero.datingapp.chat.local.girls.flirting.R
import app.ads.RewardedAds
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfileListItem
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import app.storage.ProfileDbHelper
import app.storage.UserPrefs
import app.util.LoadingDialog
import com.dramero.datingapp.chat.local.girls.flirting.util.loadFromUrl
import com.dramero.datingapp.chat.local.girls.flirting.util.setStatusBarColor
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import de.hdodenhof.circleimageview.CircleImageView

class ViewProfileActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var activityContext: ViewProfileActivity
    /**
     * Set from the "profileData" extra in loadProfileData. updateRequestState, sendRequest and the
     * report dialog all read it, so loadProfileData must run before any of them.
     */
    private lateinit var profileItem: ProfileListItem

    private lateinit var profileImage: ImageView
    private lateinit var nameText: TextView
    private lateinit var locationText: TextView
    private lateinit var whatsappButton: ConstraintLayout
    private lateinit var progressHelper: LoadingDialog
    private lateinit var requestDbHelper: ProfileDbHelper
    private lateinit var requestText: TextView
    private lateinit var requestImage: ImageView

    private lateinit var preferences: UserPrefs
    /**
     * Built once in loadProfileData and reused by the report dialog, so both images load from the
     * same address. It stays empty until loadProfileData runs.
     */
    private var profileImageUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_profile)

        activityContext = this
        progressHelper = LoadingDialog(activityContext)
        preferences = UserPrefs(activityContext)

        setStatusBarColor(this, R.color.colorWhite)
        bindViews()
        setupListeners()
        setWhatsappClickListener()
        // Must stay ahead of updateRequestState, which reads profileItem.id. Swapping the two
        // calls would throw on an uninitialised lateinit property.
        loadProfileData()
        updateRequestState()

        // Rewarded ad, only when the ad manager exists
        if (RewardedAds.getInstance() != null) {
            RewardedAds.getInstance()!!.getAd(activityContext)
        }
        // Counts every opening of this screen in UserPrefs, whether or not an ad was requested.
        preferences.incrementRatingDialogCount()
    }

    private fun bindViews() {
        profileImage = findViewById(R.id.imgViewProfile)
        nameText = findViewById(R.id.txtViewProfileName)
        locationText = findViewById(R.id.txtViewProfileLocation)
        whatsappButton = findViewById(R.id.constraintBtnWhatsapp)
        requestImage = findViewById(R.id.imgRequest)
        requestText = findViewById(R.id.txtRequest)
    }

    private fun setupListeners() {
        val backButton = findViewById<ImageView>(R.id.imgBack)
        val reportButton = findViewById<ImageView>(R.id.imgReport)

        backButton.setOnClickListener { onBackPressed() }
        reportButton.setOnClickListener {
            // Offline, the report button only shows a toast and no dialog opens.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(this, "no internet connection!")
                return@setOnClickListener
            }
            showReportDialog()
        }
    }

    private fun animateView(view: View) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.bounce)
        view.startAnimation(animation)
    }

    private fun setWhatsappClickListener() {
        whatsappButton.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    private fun loadProfileData() {
        // The cast throws if the intent has no "profileData" extra or holds another type, so every
        // caller must put a ProfileListItem under that key.
        profileItem = intent.getSerializableExtra("profileData") as ProfileListItem

        // No separator is added before "uploads". For example, a base of X/ and an image of a.jpg
        // yields X/uploads/a.jpg.
        profileImageUrl = "${APIClient().getBaseURL()}uploads/${profileItem.image}"
        profileImage.loadFromUrl(profileImageUrl)
        // Joins name and age with a comma, so a name and an age of 24 give "<name>, 24".
        nameText.text = "${profileItem.name}, ${profileItem.age}"
        locationText.text = profileItem.location

        val phoneNumber = profileItem.number!!
        val phoneNumberStatus = profileItem.numStatus!!

    }

    @SuppressLint("Range")
    private fun updateRequestState() {
        // The helper is kept in requestDbHelper, and sendRequest uses it later. This means
        // updateRequestState must run before the first click.
        requestDbHelper = ProfileDbHelper(activityContext)
        // Matches the id in its string form. With no else branch, a profile without a row keeps
        // the layout's default text and background.
        if (requestDbHelper.hasProfile(ProfileDbHelper.getTableName(),  profileItem.id.toString())) {
            requestText.text = getString(R.string.lbl_requested)
            whatsappButton.setBackgroundResource(R.drawable.btn_blocked_whatsapp_background)
        }

    }

    private fun sendRequest() {
        // Stops duplicate rows. A tap after a successful request only shows a toast and inserts
        // nothing.
        if (requestDbHelper.hasProfile(ProfileDbHelper.getTableName(), profileItem.id.toString())) {
            showToast(this, "Request already sent")
            return
        }
        progressHelper.showLoading()
        val values = ContentValues().apply {
            // Only the profile id is stored, which is the value hasProfile looks up on the next
            // visit.
            put("profileId", profileItem.id)
        }

        val rowAdded =
            requestDbHelper.insertRow(ProfileDbHelper.getTableName(), values)
        // Only a positive result counts as success. Zero or a negative value leaves the label and
        // background unchanged.
        if (rowAdded > 0) {
            // The insert has already finished, so this only keeps the loading dialog up for
            // another half second. The toast and label change appear at once.
            Handler(Looper.getMainLooper()).postDelayed({
                progressHelper.dismiss()
            }, 500)
            showToast(this, "Request has been sent")
            requestText.text = getString(R.string.lbl_requested)
            whatsappButton.setBackgroundResource(R.drawable.btn_blocked_whatsapp_background)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                progressHelper.dismiss()
            }, 500)
            showToast(this, "Request not send!, please try later.")
        }
    }

    override fun onClick(v: View?) {
        // Only whatsappButton is registered with this listener, in setWhatsappClickListener.
        if (v!!.id == R.id.constraintBtnWhatsapp) {
            // The bounce plays even when the network check below fails.
            animateView(whatsappButton)
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(this, "no internet connection!")
                return
            }
            progressHelper.showLoading()
            // The loading dialog closes and then sendRequest reopens it. For a tap at 0 ms, it
            // closes at 1000 ms, the insert runs, and it closes again at 1500 ms.
            Handler(Looper.getMainLooper()).postDelayed({
                progressHelper.dismiss()
                sendRequest()
            }, 1000)

        }
    }

    private fun showReportDialog() {
        val dialog = Dialog(activityContext)
        // A transparent window background lets the layout's card show without the default dialog
        // frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside are ignored, so the dialog closes only through its two labels or the
        // back key.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_report_user)
        // Full screen width, with the height taken from the content.
        dialog.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val lblReport = dialog.findViewById<TextView>(R.id.lblReport)
        val lblCancel = dialog.findViewById<TextView>(R.id.lblCancel)
        val reportImg = dialog.findViewById<CircleImageView>(R.id.imgReportUser)
        val reportName = dialog.findViewById<TextView>(R.id.txtReportUserName)
        val dialogCard = dialog.findViewById<CardView>(R.id.cardMainReport)

        reportImg.loadFromUrl(profileImageUrl)
        reportName.text = profileItem.name

        // Plays the same bounce used on whatsappButton, this time on the dialog's card.
        animateView(dialogCard)

        // The dialog is dismissed first, so the loading dialog does not stack on top of it. After
        // 1700 ms a thank-you toast appears, and this listener does nothing else.
        lblReport.setOnClickListener {
            dialog.dismiss()
            progressHelper.showLoading()
            // The no-argument Handler uses the current thread's looper, which here is the main
            // thread, since click listeners run on it.
            Handler().postDelayed({
                progressHelper.dismiss()
                showToast(this, "Thank you")
            }, 1700)
        }

        // Cancel only closes the dialog, with no other effect.
        lblCancel.setOnClickListener(DialogDismissListener(dialog))

        // Skips showing the dialog while the activity is finishing, so no window is attached to a
        // closing activity.
        if (!isFinishing) {
            dialog.show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
