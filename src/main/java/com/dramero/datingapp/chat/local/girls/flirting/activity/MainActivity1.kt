/*
 * Home screen that loads profiles from the server and shows them in a two-column grid, with four
 * header images drawn from a shuffled set of top profiles. onCreate binds views, wires clicks and
 * the side drawer, then runs the network gate. If a network is up, tryNetworkChecks calls
 * checkWifiProxyAndLoad, which skips loading when a Wi-Fi proxy or an active VPN is found or the
 * stored user id is 0, and otherwise calls loadProfiles. The Retrofit callback fills topProfiles
 * and the group lists, then builds the adapter and the header images. Header and text clicks go
 * through openPremiumProfiles, which may show an interstitial before opening the swipe screen with
 * topProfiles, while onRestart may ask for a review or show a rating dialog.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory

import com.bitbucket.lonelydeveloper97.wifiproxysettingslibrary.proxy_change_realisation.wifi_network.exceptions.ApiNotSupportedException
import com.bitbucket.lonelydeveloper97.wifiproxysettingslibrary.proxy_change_realisation.wifi_network.exceptions.NullWifiConfigurationException
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewInfo
import com.willy.ratingbar.BaseRatingBar
import com.willy.ratingbar.ScaleRatingBar
import com.dramero.datingapp.chat.local.girls.flirting.DatingApplication
import com.dramero.datingapp.chat.local.girls.flirting.R
import app.profile.adapter.ProfileListAdapter
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfileListItem
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfilesListResponse
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import app.storage.UserPrefs
import com.dramero.datingapp.chat.local.girls.flirting.util.setStatusBarColor
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import app.ui.decoration.GridSpacingItemDecoration
import app.network.NetworkUtils
import app.network.guard.core.check.wifi.proxy.settings.WifiProxyChecker

import de.hdodenhof.circleimageview.CircleImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.lang.IllegalAccessException
import java.lang.NoSuchFieldException
import java.lang.NoSuchMethodException
import java.lang.reflect.InvocationTargetException
import java.util.Collections

class MainActivity1 : AppCompatActivity() {

    private lateinit var navigationView: NavigationView
    private lateinit var mainLayout: ConstraintLayout
    private lateinit var noInternetLayout: ConstraintLayout
    private lateinit var retryLabel: TextView

    private lateinit var premiumImage1: CircleImageView
    private lateinit var premiumImage2: CircleImageView
    private lateinit var premiumImage3: CircleImageView
    private lateinit var premiumImage4: CircleImageView

    private lateinit var profileProgress1: ProgressBar
    private lateinit var profileProgress2: ProgressBar
    private lateinit var profileProgress3: ProgressBar
    private lateinit var profileProgress4: ProgressBar

    private lateinit var preferences: UserPrefs
    private lateinit var profileAdapter: ProfileListAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var profilesList: RecyclerView
    private lateinit var profilesProgress: ProgressBar
    private lateinit var menuButton: ImageView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle
    /**
     * Holds this activity so the anonymous callbacks below (Retrofit, Glide, the drawer toggle and
     * the ad listener) can pass it as the Context; it is assigned first thing in onCreate, before
     * any of them can run.
     */
    private lateinit var mainActivity: MainActivity1

    /**
     * True for 2 seconds after the first back press; a second press inside that window exits the
     * screen.
     */
    private var backPressed = false

    /**
     * Adapter data, filled in loadProfiles by appending group2 through group8 in turn, so it holds
     * every non-top profile seven times. Example: a 20-item response gives 15 top profiles and 5
     * others, so allProfiles ends with 7 × 5 = 35 entries.
     */
    var allProfiles = ArrayList<ProfileListItem>()
    /**
     * group2 to group8 each receive the same items: every response entry from index 15 on, in
     * response order.
     */
    var group2 = ArrayList<ProfileListItem>()
    var group3 = ArrayList<ProfileListItem>()
    var group4 = ArrayList<ProfileListItem>()
    var group5 = ArrayList<ProfileListItem>()
    var group6 = ArrayList<ProfileListItem>()
    var group7 = ArrayList<ProfileListItem>()
    var group8 = ArrayList<ProfileListItem>()
    /**
     * First 15 entries of the response, shuffled after loading; the first four fill the header
     * images, and the whole list is passed to the premium swipe screen.
     */
    var topProfiles = ArrayList<ProfileListItem>()

    /**
     * Prefix for profile image paths; it stays empty until the end of onCreate.
     */
    private var imageBaseUrl: String = ""

    /**
     * Order matters here: bindViews must run before the setup methods and the network checks,
     * because they all read the lateinit views it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main1)
        mainActivity = this
        preferences = UserPrefs(this)
        setStatusBarColor(this, R.color.colorThemeRed)
        bindViews()
        setupUserClick()
        setupPremiumClicks()
        setupDrawer()
        // With no network the retry layout is shown and nothing is requested.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(this, "no internet connection!")
            noInternetLayout.visibility = View.VISIBLE
        } else {
            noInternetLayout.visibility = View.GONE
            // Only enqueues a request; the response arrives later on the main thread.
            tryNetworkChecks()
        }

        // Reruns the same network test as onCreate, hiding the retry layout before the checks
        // start again.
        retryLabel.setOnClickListener {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(this, "no internet connection!")
                noInternetLayout.visibility = View.VISIBLE
            } else {
                noInternetLayout.visibility = View.GONE
                tryNetworkChecks()
            }
        }

        // Starts loading an interstitial early so openPremiumProfiles is more likely to find one
        // ready; the !! throws if getInstance returns null.
        val app = DatingApplication.getInstance()!!
        if (!app.isInterstitialLoaded()) {
            DatingApplication.getInstance()!!.loadInterstitialAd()
        }

        // A user status of 1 shows the non-cancelable blocked dialog on top of the screen already
        // set up above.
        if (preferences.getUserStatus() == 1) {
            showProfileBlockedDialog()
        }
        // This is set after tryNetworkChecks has enqueued the request, and that is early enough.
        // Retrofit on Android delivers callbacks on the main thread, so onResponse cannot run
        // until onCreate returns.
        imageBaseUrl = "${APIClient().getBaseURL()}uploads/"
    }


    override fun onPause() {
        super.onPause()
        // Closes an open drawer when the screen is left, so it is closed again when the screen
        // returns.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
    }


    /**
     * Runs when the stopped activity comes back to the foreground, not on first creation.
     */
    override fun onRestart() {
        super.onRestart()
        if (preferences.shouldShowRatingDialog()) {
            // On Lollipop and later, the in-app review flow is requested after 1.5 s. Older
            // versions get the custom rating dialog after 1 s, and only if the rating has not
            // already been marked done.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Handler().postDelayed({
                    requestReview()
                }, 1500)
            } else {
                if (!preferences.isRatingDone()) {
                    Handler().postDelayed({
                        showRatingDialog()
                    }, 1000)
                }
            }
        }

    }

    /**
     * Shows the list spinner and enqueues one profiles request. On success it splits the response
     * by index, builds the grid adapter and then loads up to four header images; on failure it
     * shows the retry layout.
     */
    fun loadProfiles() {
        profilesProgress.visibility = View.VISIBLE

        val retrofitClient = APIClient().createService()
        retrofitClient.getProfiles(100)
            .enqueue(object : Callback<ProfilesListResponse> {
                override fun onResponse(
                    call: Call<ProfilesListResponse>,
                    response: Response<ProfilesListResponse>
                ) {
                    // A null body, as Retrofit returns for an HTTP error, leaves the list spinner
                    // visible and the lists unchanged.
                    if (response.body() != null) {
                        // The !! throws if the body has no profileList.
                        val listSize = response.body()!!.profileList!!.size
                        // Indices 0 to 14 go to topProfiles, and every later index is copied into
                        // each of the seven group lists. Each successful response appends to these
                        // lists, since nothing here empties them first.
                        for (i in 0 until listSize) {
                            if (i < 15) {
                                topProfiles.add(response.body()!!.profileList!![i])
                            } else {
                                group2.add(response.body()!!.profileList!![i])
                                group3.add(response.body()!!.profileList!![i])
                                group4.add(response.body()!!.profileList!![i])
                                group5.add(response.body()!!.profileList!![i])
                                group6.add(response.body()!!.profileList!![i])
                                group7.add(response.body()!!.profileList!![i])
                                group8.add(response.body()!!.profileList!![i])
                            }
                        }
                        // Concatenates the groups in order, so the grid shows the non-top sequence
                        // seven times over.
                        allProfiles.addAll(group2)
                        allProfiles.addAll(group3)
                        allProfiles.addAll(group4)
                        allProfiles.addAll(group5)
                        allProfiles.addAll(group6)
                        allProfiles.addAll(group7)
                        allProfiles.addAll(group8)

                        // A new layout manager and adapter, both holding allProfiles, are built on
                        // every successful response.
                        gridLayoutManager = GridLayoutManager(mainActivity, 2)
                        profileAdapter = ProfileListAdapter(mainActivity, allProfiles)
                        profilesList.layoutManager = gridLayoutManager
                        profilesList.adapter = profileAdapter
                        // The list spinner is hidden before the header images start loading; those
                        // images have their own spinners.
                        profilesProgress.visibility = View.GONE

                        // Shuffling after the grid is built randomizes which four profiles fill
                        // the header. It also sets the order later handed to the swipe screen.
                        Collections.shuffle(topProfiles)
                        // Header slot N is filled only when the response gave topProfiles[N].
                        if (topProfiles.size > 0) {
                            // The slot's spinner shows until the bitmap arrives, and the image
                            // view is made visible only in onResourceReady. A failed load
                            // therefore leaves the spinner showing and the image hidden.
                            profileProgress1.visibility = View.VISIBLE
                            Glide.with(mainActivity).asBitmap()
                                .load(imageBaseUrl + topProfiles[0].image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(object : CustomTarget<Bitmap>() {
                                    // Left empty, so a cleared request does not reset the image
                                    // view.
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        profileProgress1.visibility = View.GONE
                                        premiumImage1.visibility = View.VISIBLE
                                        premiumImage1.setImageBitmap(resource)

                                    }
                                })
                        }
                        // Slots 2 to 4 repeat slot 1's steps, each with the next index and its own
                        // spinner and image view.
                        if (topProfiles.size > 1) {
                            profileProgress2.visibility = View.VISIBLE
                            Glide.with(mainActivity).asBitmap()
                                .load(imageBaseUrl + topProfiles[1].image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        profileProgress2.visibility = View.GONE
                                        premiumImage2.visibility = View.VISIBLE
                                        premiumImage2.setImageBitmap(resource)
                                    }
                                })
                        }
                        if (topProfiles.size > 2) {
                            profileProgress3.visibility = View.VISIBLE
                            Glide.with(mainActivity).asBitmap()
                                .load(imageBaseUrl + topProfiles[2].image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        profileProgress3.visibility = View.GONE
                                        premiumImage3.visibility = View.VISIBLE
                                        premiumImage3.setImageBitmap(resource)
                                    }
                                })
                        }
                        if (topProfiles.size > 3) {
                            profileProgress4.visibility = View.VISIBLE
                            Glide.with(mainActivity).asBitmap()
                                .load(imageBaseUrl + topProfiles[3].image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        profileProgress4.visibility = View.GONE
                                        premiumImage4.visibility = View.VISIBLE
                                        premiumImage4.setImageBitmap(resource)
                                    }
                                })
                        }


                    }
                }

                override fun onFailure(
                    call: Call<ProfilesListResponse>,
                    e: Throwable
                ) {
                    // Ends the spinner, shows the failure and offers the retry label.
                    val message = "failure!" + e.message
                    profilesProgress.visibility = View.GONE
                    showToast(mainActivity, message)
                    noInternetLayout.visibility = View.VISIBLE
                }

            })

    }


    @Throws(
        InvocationTargetException::class,
        NoSuchMethodException::class,
        ApiNotSupportedException::class,
        NoSuchFieldException::class,
        IllegalAccessException::class,
        NullWifiConfigurationException::class
    )
    /**
     * Gate before loading. With no network it only shows a toast. Otherwise it returns without
     * loading or any message when a Wi-Fi proxy is found (checked only on Wi-Fi) or a VPN is
     * active. A stored user id of 0 also skips loading, so loadProfiles runs only when every check
     * passes.
     */
    private fun checkWifiProxyAndLoad() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(this, "no internet connection!")
        } else {
            // Any exception listed above that WifiProxyChecker throws propagates to
            // tryNetworkChecks, skipping the VPN and user-id checks below.
            if (NetworkUtils.isWifiConnected(this)) {
                val wifiProxyChecker =
                    WifiProxyChecker(this)
                if (wifiProxyChecker.hasWifiProxy()) {
                    return
                }
            }

            if (NetworkUtils.isVpnActive()) {
                return
            }

            if (preferences.getUserId() != 0)
                loadProfiles()
        }
    }

    /**
     * Called once from onCreate, so the spacing decoration is added once; RecyclerView stacks
     * decorations, and adding this one again would double the spacing. Its column count of 2
     * matches the GridLayoutManager built in loadProfiles.
     */
    private fun bindViews() {
        profilesList = findViewById(R.id.recyclerProfilesList)
        profilesProgress = findViewById(R.id.progressProfiles)
        menuButton = findViewById(R.id.imgMenu)
        drawerLayout = findViewById(R.id.drawerLayout)
        navigationView = findViewById(R.id.nav_view)
        mainLayout = findViewById(R.id.mainConstraint)
        noInternetLayout = findViewById(R.id.noInternetConstraint)
        retryLabel = findViewById(R.id.lblInternetRetry)
        premiumImage1 = findViewById(R.id.imgPremiumProfiles1)
        premiumImage2 = findViewById(R.id.imgPremiumProfiles2)
        premiumImage3 = findViewById(R.id.imgPremiumProfiles3)
        premiumImage4 = findViewById(R.id.imgPremiumProfiles4)
        profileProgress1 = findViewById(R.id.progressProfile1)
        profileProgress2 = findViewById(R.id.progressProfile2)
        profileProgress3 = findViewById(R.id.progressProfile3)
        profileProgress4 = findViewById(R.id.progressProfile4)
        profilesList.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                resources.getDimension(R.dimen._5sdp).toInt(), true
            )
        )
    }

    /**
     * Opens the user profile screen with a slide transition; overridePendingTransition must follow
     * startActivity to apply to it.
     */
    private fun setupUserClick() {
        val userButton = findViewById<ImageView>(R.id.imgUser)
        userButton.setOnClickListener {
            val intent = Intent(mainActivity, UserProfileActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * All four header images and the text link lead to the same openPremiumProfiles path,
     * whichever profile the image shows.
     */
    private fun setupPremiumClicks() {
        premiumImage1.setOnClickListener {
            openPremiumProfiles()
        }
        premiumImage2.setOnClickListener {
            openPremiumProfiles()
        }
        premiumImage3.setOnClickListener {
            openPremiumProfiles()
        }
        premiumImage4.setOnClickListener {
            openPremiumProfiles()
        }


        val seePremiumText = findViewById<TextView>(R.id.textView9)
        seePremiumText.setOnClickListener {
            openPremiumProfiles()
        }
    }

    /**
     * Builds the drawer toggle, then wires the menu button and the three drawer items.
     */
    private fun setupDrawer() {
        drawerToggle = object : ActionBarDrawerToggle(
            mainActivity, drawerLayout,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        ) {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) { // Adjust the view position
                super.onDrawerSlide(drawerView, slideOffset)
                // Shifts the main content by half the drawer's visible width. Example: a 600 px
                // drawer at offset 0.5 moves it 600 × 0.5 / 2 = 150 px.
                val moveFactor = 2f
                val newPosition = drawerView.width * slideOffset / moveFactor
                mainLayout.translationX = newPosition
            }
        }
        drawerLayout.addDrawerListener(drawerToggle)
        // syncState matches the toggle to the drawer's current open or closed state.
        drawerToggle.syncState()

        menuButton.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        val shareLayout = findViewById<LinearLayout>(R.id.linearNavShare)
        val rateLayout = findViewById<LinearLayout>(R.id.linearNavRate)
        val privacyLayout = findViewById<LinearLayout>(R.id.linearNavPrivacy)

        // Each drawer item schedules the drawer to close after 400 ms but starts its action at
        // once, so the drawer closes behind the opened screen or chooser.
        shareLayout.setOnClickListener {
            try {
                Handler().postDelayed({ drawerLayout.closeDrawer(GravityCompat.START) }, 400)
            } catch (e: Exception) {

            }
            shareApp()
        }
        rateLayout.setOnClickListener {
            try {
                Handler().postDelayed({ drawerLayout.closeDrawer(GravityCompat.START) }, 400)
            } catch (e: Exception) {

            }
            openPlayStore()
        }
        privacyLayout.setOnClickListener {
            try {
                Handler().postDelayed({ drawerLayout.closeDrawer(GravityCompat.START) }, 400)
            } catch (e: Exception) {

            }
            // The privacy link is a URL from string resources, opened by whatever app handles
            // ACTION_VIEW.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.privacy)))
            startActivity(intent)
        }
    }


    /**
     * An open drawer absorbs the back press; otherwise two presses within 2 s exit. The first
     * press sets backPressed, and a delayed task clears it.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (backPressed) {
                super.onBackPressed()
                return
            }

            backPressed = true
            showToast(this, "press again to exit")
            Handler().postDelayed({
                backPressed = false
            }, 2000)
        }
    }

    /**
     * Tries the store app's market link first; if no app handles it, it falls back to the web page
     * for the same package.
     */
    fun openPlayStore() {
        val uri: Uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * Shares a plain-text message with the store link through a chooser; any exception is
     * swallowed, so a failure shows nothing.
     */
    fun shareApp() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Dramero App")
            val shareMessage = ("\n                \nGo with Dramero App and date with girls.\n\n" +
                    "https://play.google.com/store/apps/details?id=$packageName\n                \n                \n                ").trimIndent()
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            startActivity(Intent.createChooser(sharingIntent, "choose one"))
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Custom rating dialog for older API levels. Any rating change, including one not made by the
     * user, marks the rating done at once. One second later it dismisses the dialog and opens the
     * store page the same way openPlayStore does.
     */
    private fun showRatingDialog() {
        val dialog = Dialog(mainActivity)
        dialog.setContentView(R.layout.rating_dialog_layout)
        val window = dialog.window
        // The width fills the screen, the height wraps the content, and the transparent window
        // background leaves only the layout's own drawing visible.
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val ratingBar =
            dialog.findViewById<ScaleRatingBar>(R.id.ratingBar)
        val closeImage = dialog.findViewById<ImageView>(R.id.imgCloseRating)
        // The close icon cancels the dialog without marking the rating done, so the dialog can be
        // shown again on a later restart.
        closeImage.setOnClickListener(CancelDialogListener(dialog))
        ratingBar.setOnRatingChangeListener(object :
            BaseRatingBar.OnRatingChangeListener {
            override fun onRatingChange(
                ratingBar: BaseRatingBar,
                rating: Float,
                fromUser: Boolean
            ) {
                Handler().postDelayed({
                    dialog.dismiss()
                    val uri = Uri.parse("market://details?id=$packageName")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                            )
                        )
                    }
                }, 1000)
                preferences.markRatingDone()
            }
        })
        // Skipped when the activity is finishing, because showing a dialog on a finishing activity
        // can fail with a window error.
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * The dialog has no buttons and is not cancelable, so back presses and outside taps cannot
     * close it; the screen behind stays built but out of reach.
     */
    fun showProfileBlockedDialog() {
        val builder = AlertDialog.Builder(mainActivity)
        builder.setTitle("Profile Blocked")
        builder.setMessage("\nDear user, your profile is blocked due to illegal activity in your profile!\n")
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Requests review info and launches the review flow only on success; a failed request does
     * nothing. The flow's outcome is ignored through EmptyCompleteListener, and the rating is not
     * marked done here.
     */
    fun requestReview() {
        val manager =
            ReviewManagerFactory.create(mainActivity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener(object :
            OnCompleteListener<ReviewInfo> {
            override fun onComplete(request: Task<ReviewInfo>) {
                if (request.isSuccessful) {
                    val reviewInfo =
                        request.result
                    val flow = manager.launchReviewFlow(mainActivity, reviewInfo)
                    flow.addOnCompleteListener(EmptyCompleteListener)
                }
            }
        })
    }

    /**
     * Wraps the gate so no exception escapes onCreate or the retry click. Every caught exception
     * other than NullWifiConfigurationException is only logged and leaves the list unloaded.
     */
    private fun tryNetworkChecks() {
        try {
            checkWifiProxyAndLoad()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: ApiNotSupportedException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NullWifiConfigurationException) {
            // Loads before logging. This path skips the VPN and user-id checks in
            // checkWifiProxyAndLoad, because the proxy check throws before they run.
            loadProfiles()
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the premium swipe screen with topProfiles in one of three ways: after an interstitial
     * is closed, or after 100 ms when no ad is due or none was shown. The two direct paths also
     * start loading an interstitial if none is loaded.
     */
    fun openPremiumProfiles() {
        // shouldShowAd decides whether an ad is due at all; when it is not, the last branch goes
        // straight to the swipe screen.
        if (preferences.shouldShowAd()) {
            if (DatingApplication.getInstance()!!.showInterstitialAd()
            ) {
                try {
                    // In this branch the activity is started only from the listener's onAdClosed()
                    // callback, after a new interstitial load is requested.
                    val mInterstitialAd = DatingApplication.getInstance()!!.interstitialAd!!
                    // This listener replaces any earlier one on the same ad object, and it is
                    // attached only after showInterstitialAd has returned true.
                    mInterstitialAd.adListener = (object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            DatingApplication.getInstance()!!.loadInterstitialAd()
                            Handler(Looper.getMainLooper()).postDelayed({
                                val intent =
                                    Intent(mainActivity, SwipePremiumProfileActivity::class.java)
                                // topProfiles travels as an ArrayList extra, through the
                                // Serializable overload of putExtra.
                                intent.putExtra("profileData", topProfiles)
                                startActivity(intent)
                            }, 100)
                        }

                        // The remaining overrides only call super and add no behavior.
                        override fun onAdFailedToLoad(p0: Int) {
                            super.onAdFailedToLoad(p0)
                        }

                        override fun onAdLeftApplication() {
                            super.onAdLeftApplication()
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                        }

                        override fun onAdOpened() {
                            super.onAdOpened()
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // showInterstitialAd returned false: request an ad if none is loaded and go
                // straight to the swipe screen.
                if (!DatingApplication.getInstance()!!.isInterstitialLoaded()) {
                    DatingApplication.getInstance()!!.loadInterstitialAd()
                }
                Handler(Looper.getMainLooper()).postDelayed({

                    val intent = Intent(mainActivity, SwipePremiumProfileActivity::class.java)
                    intent.putExtra("profileData", topProfiles)
                    startActivity(intent)
                }, 100)
            }
        } else {
            // No ad is due, so this takes the same direct path as the branch above.
            if (!DatingApplication.getInstance()!!.isInterstitialLoaded()) {
                DatingApplication.getInstance()!!.loadInterstitialAd()
            }
            Handler(Looper.getMainLooper()).postDelayed({

                val intent = Intent(mainActivity, SwipePremiumProfileActivity::class.java)
                intent.putExtra("profileData", topProfiles)
                startActivity(intent)
            }, 100)
        }

    }

}
