/*
 * Runs the entry screen. It shows a loading animation, then after 1.5 s reveals a bottom area with
 * a terms checkbox and a start button. On create, it checks connectivity, any Wi-Fi proxy and any
 * VPN. If a user id is stored, it asks the server for that user's status, and it refreshes the
 * saved profile only when the response's success value is 1. The flags apiSuccess and apiFailed
 * record how the status call ended. onClick reads them to decide whether to open MainActivity1 or
 * SignUpActivity after a delay, or to request the status again. Leaving the screen takes two back
 * presses within 2 s.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.network.NetworkUtils
import app.network.guard.core.check.wifi.proxy.settings.WifiProxyChecker
import app.network.model.LoginResponse
import app.storage.UserPrefs
import app.util.LoadingDialog
import com.dramero.datingapp.chat.local.girls.flirting.util.setStatusBarColor
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import com.airbnb.lottie.LottieAnimationView
import com.bitbucket.lonelydeveloper97.wifiproxysettingslibrary.proxy_change_realisation.wifi_network.exceptions.ApiNotSupportedException
import com.bitbucket.lonelydeveloper97.wifiproxysettingslibrary.proxy_change_realisation.wifi_network.exceptions.NullWifiConfigurationException
import com.dramero.datingapp.chat.local.girls.flirting.R
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.InvocationTargetException

class EnterScreenActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Refers to this same activity and is used as the Context for the navigation intents.
     */
    private var activity: EnterScreenActivity? = null
    private var startButton: Button? = null
    private var termsCheckBox: CheckBox? = null
    private var backPressedOnce: Boolean = false
    private var loadingDialog: LoadingDialog? = null
    private var linkText: Spanned? = null
    private var loadingAnimation: LottieAnimationView? = null
    private var userStore: UserPrefs? = null
    /**
     * Both flags stay false until a status callback runs. Any response with a body sets apiSuccess
     * true and apiFailed false, whatever its status. A network failure sets the reverse. A
     * response with a null body leaves both flags unchanged.
     */
    private var apiSuccess: Boolean = false
    private var apiFailed: Boolean = false
    private var bottomLayout: ConstraintLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_screen)
        this.activity = this
        loadingDialog = LoadingDialog(this)
        // Created here so that fetchUserStatus and onClick can read the stored id. Later code
        // assumes it is non-null.
        userStore = UserPrefs(activity!!)
        setStatusBarColor(this, R.color.colorWhite)
        bindViews()
        setupLinkText()
        setupStartButton()
        // Hide the bottom layout initially
        bottomLayout!!.visibility = View.GONE
        // Ensure the loading animation is visible
        loadingAnimation!!.visibility = View.VISIBLE

        // Exceptions from the network checks are printed. Only NullWifiConfigurationException
        // still goes on to fetch the status, and it does so without the proxy, VPN or user-id
        // checks.
        try {
            checkNetworkAndProceed()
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
            fetchUserStatus()
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Show the bottom layout and hide the loading animation after 1500ms
        Handler().postDelayed({
            loadingAnimation!!.visibility = View.GONE
            bottomLayout!!.visibility = View.VISIBLE
        }, 1500)

    }

    @Throws(
        IllegalAccessException::class,
        NoSuchFieldException::class,
        ApiNotSupportedException::class,
        InvocationTargetException::class,
        NoSuchMethodException::class,
        NullWifiConfigurationException::class
    )
    /**
     * The status is fetched only when connected, when neither the proxy nor the VPN check returns early, and when a
     * user id is stored.
     */
    private fun checkNetworkAndProceed() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // When offline, only a toast is shown and both flags stay false.
            showToast(this, "no internet connection!")
        } else {
            if (NetworkUtils.isWifiConnected(this)) {
                val wifiProxyChecker = WifiProxyChecker(this)
                // Each early return here and below leaves both flags false, so a tap on start then
                // takes onClick's !apiSuccess branch and navigates after 1.5 s without any status
                // check.
                if (wifiProxyChecker.hasWifiProxy()) {
                    return
                }
            }
            if (NetworkUtils.isVpnActive()) {
                return
            }
            // Zero means no user is stored, so no request is made.
            if (userStore!!.getUserId() != 0){
                fetchUserStatus()
            }
        }
    }

    private fun fetchUserStatus() {
        val apiInterface = APIClient().createService()
        val call = apiInterface.getUserStatus(userStore!!.getUserId(), 100)
        // enqueue returns at once and the callbacks run later, so a tap on start can read the
        // flags before either callback has set them.
        call.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.body() != null) {
                    val status = response.body()!!.success
                    // A missing or non-1 status still counts as a successful call; only the
                    // profile save is skipped. For example, success 0 sets apiSuccess true and
                    // saves nothing.
                    if (status == null || status != 1) {
                        apiSuccess = true
                        apiFailed = false
                    } else {
                        apiSuccess = true
                        apiFailed = false
                        // Only success == 1 persists the user. A missing or non-numeric field keeps
                        // its stored value.
                        userStore!!.saveUser(
                            response.body()!!.userData!!.id?.toIntOrNull() ?: userStore!!.getUserId(),
                            response.body()!!.userData!!.name ?: userStore!!.getUserName(),
                            response.body()!!.userData!!.phone ?: userStore!!.getUserPhone(),
                            response.body()!!.userData!!.imageUrl ?: userStore!!.getUserImageUrl(),
                            response.body()!!.userData!!.status?.toIntOrNull() ?: userStore!!.getUserStatus()
                        )
                    }
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                // Because apiSuccess is false after this, onClick takes its !apiSuccess branch.
                apiSuccess = false
                apiFailed = true
            }
        })
    }

    private fun bindViews() {
        termsCheckBox = findViewById(R.id.chkHyperlink)
        startButton = findViewById(R.id.btnStart)
        loadingAnimation = findViewById(R.id.lottieLoading)
        bottomLayout = findViewById(R.id.constraintBottom)
    }

    private fun setupLinkText() {
        // Builds a checkbox label with two links whose targets come from string resources. The
        // LinkMovementMethod set below is what makes the links tappable.
        linkText = Html.fromHtml(
            "You are agree to " +
                    "<span style='color:blue;'><a href=" + resources.getString(R.string.privacy) + ">privacy policy</a></span>&nbsp;<br/> " +
                    " and " +
                    "<span style='color:blue;'><a href=" + resources.getString(R.string.content_policy) + ">content policy</a></span>."
        )
        termsCheckBox!!.movementMethod = LinkMovementMethod.getInstance()
        termsCheckBox!!.text = linkText
    }

    private fun setupStartButton() {
        startButton!!.setOnClickListener(this)
    }

    override fun onBackPressed() {
        if (backPressedOnce) {
            // Result code 300 with an empty intent is set before finishing, so a caller that
            // started this activity for a result receives that code.
            setResult(300, Intent())
            super.onBackPressed()
            return
        }
        this.backPressedOnce = true
        showToast(this, "press again to exit")
        // Clears the flag, so a second press more than 2000 ms after the first only shows the
        // toast again.
        Handler().postDelayed({ backPressedOnce = false }, 2000)
    }

    /**
     * Checks run in order: network, then the terms checkbox, then the status flags. The first two
     * show a toast and leave the button enabled when they fail.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btnStart) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (termsCheckBox!!.isChecked) {
                    // After a successful status call, the loading dialog shows for 2500 ms. Then
                    // MainActivity1 opens if a user id is stored, or SignUpActivity if the id is
                    // zero, and this screen finishes either way.
                    if (apiSuccess && !apiFailed) {
                        // Disabled so that further taps schedule no second start of the next screen.
                        v.isEnabled = false
                        loadingDialog!!.showLoading()
                        Handler().postDelayed({
                            loadingDialog!!.dismiss()
                            if (userStore!!.getUserId() != 0){
                                val intent = Intent(activity, MainActivity1::class.java)
                                startActivity(intent)
                                finish()
                            }else{
                                val intent = Intent(activity, SignUpActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }, 2500)
                    } else if (!apiSuccess) {
                        v.isEnabled = false
                        Handler().postDelayed({
                            loadingDialog!!.dismiss()
                            if (userStore!!.getUserId() != 0){
                                val intent = Intent(activity, MainActivity1::class.java)
                                startActivity(intent)
                                finish()
                            }else{
                                val intent = Intent(activity, SignUpActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }, 1500)
                    } else if (apiFailed) {
                        // With a stored user, this requests the status again and stays on this
                        // screen. With no stored user, it opens SignUpActivity at once.
                        if (userStore!!.getUserId() != 0){
                                fetchUserStatus()
                        }else{
                            val intent = Intent(activity, SignUpActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    showToast(this, "Please accept T&C.")
                }
            } else {
                showToast(this, "No internet connection!, please turn on your internet")
            }
        }
    }
}
