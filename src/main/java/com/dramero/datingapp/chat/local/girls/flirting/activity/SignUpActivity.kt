/*
 * Collects a name, phone number and password, checks them on the device and, when a network is
 * reported, sends them to a registration endpoint through a queued Retrofit call. A tap runs
 * onClick, then validateInput, then register, and the fields written during validation serve both
 * as request arguments and as the values saved afterwards. With status true and exist false the
 * new user is saved and the task is replaced with MainActivity1; every other outcome shows a toast
 * and dismisses the loading dialog.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.network.NetworkUtils
import com.dramero.datingapp.chat.local.girls.flirting.R
import app.model.registration.RegistrationResponse
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import app.storage.UserPrefs
import app.util.LoadingDialog
import com.dramero.datingapp.chat.local.girls.flirting.util.setTransparentStatusBar
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var sessionManager: UserPrefs
    private lateinit var activityRef: SignUpActivity

    private lateinit var fullNameInput: EditText
    private lateinit var phoneInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var signUpButton: Button

    private lateinit var progressDialog: LoadingDialog

    /**
     * Captured by validateInput and read back in the callback through the companion getters, so
     * what is saved is the text at the moment of the tap, not what the inputs hold when the
     * response arrives.
     */
    private var fullName = ""
    private var phoneNumber = ""
    private var password = ""
    /**
     * Nothing in this class changes this value, so every account registered here is saved with
     * this asset image URL.
     */
    private var profileImageUrl = "file:///android_asset/profiles/profile8.png"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar(this)
        setContentView(R.layout.activity_sign_up)
        // Assigned first because the dialog and preferences constructors below receive it; reading
        // the lateinit earlier throws.
        activityRef = this
        progressDialog = LoadingDialog(activityRef)
        sessionManager = UserPrefs(activityRef)
        bindViews()
        setupClickListeners()
        setupSignUpButton()
    }

    /**
     * Each accessor returns the private field of the instance passed in, letting the callback
     * object read them via this@SignUpActivity.
     */
    companion object {
        fun getSessionManager(activity: SignUpActivity): UserPrefs {
            return activity.sessionManager
        }

        fun getActivity(activity: SignUpActivity): SignUpActivity {
            return activity.activityRef
        }

        fun getProfileImageUrl(activity: SignUpActivity): String {
            return activity.profileImageUrl
        }

        fun getFullName(activity: SignUpActivity): String {
            return activity.fullName
        }

        fun getPhoneNumber(activity: SignUpActivity): String {
            return activity.phoneNumber
        }

        fun getProgressDialog(activity: SignUpActivity): LoadingDialog {
            return activity.progressDialog
        }
    }

    private fun bindViews() {
        fullNameInput = findViewById(R.id.edtFullname)
        phoneInput = findViewById(R.id.edtPhoneNumber)
        passwordInput = findViewById(R.id.edtPassword)

        signUpButton = findViewById(R.id.btnSignUp)
    }

    private fun setupClickListeners() {
        val backButton = findViewById<ImageView>(R.id.imgBack)
        backButton.setOnClickListener { onBackPressed() }

        val signInButton = findViewById<TextView>(R.id.lblSignIn)
        signInButton.setOnClickListener {
            // Sign-in opens on top without finishing this screen, so back from sign-in returns
            // here.
            val navigateToSignIn = Intent(getActivity(this), SignInActivity::class.java)
            startActivity(navigateToSignIn)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    private fun setupSignUpButton() {

        signUpButton.setOnClickListener(this)
    }

    /**
     * super finishes the activity; the transition that follows plays the reverse slide.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnSignUp -> {
                validateInput()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, shown as a toast. Example with name "Ann"
     * and phone "0123456789": password "abcd" has length 4 and fails the range check, "abcde"
     * passes, and a 16-character password fails. Lengths are taken after trimming, so surrounding
     * spaces are not counted.
     */
    private fun validateInput() {

        fullName = fullNameInput.text.toString().trim()
        phoneNumber = phoneInput.text.toString().trim()
        password = passwordInput.text.toString().trim()

        if (fullName == "") {
            showToast(activityRef, "Name is required!")
        } else if (phoneNumber == "") {
            showToast(activityRef, "Phone number is required!")
        } else if (phoneNumber.length < 10) {
            showToast(activityRef, "Phone number length must be 10 or above")
        } else if (password == "") {
            showToast(activityRef, "Password is required!")
        } else if (password.length < 5 || password.length > 15) {
            showToast(activityRef, "Password required minimum 5 & maximum 15 letters")
        } else {

            // The network is checked once here; a connection lost later ends in onFailure.
            if (NetworkUtils.isNetworkAvailable(this)) {

                register()

            } else {
                showToast(this, "no internet connection!")
            }

            return
        }
    }

    private fun register() {

        // Shown before the call is queued and dismissed in every branch of both callbacks; a new
        // branch must dismiss it too.
        progressDialog.showLoading()

        //New Registration
        val apiClient = APIClient().createService()
        val signUpCall =
            apiClient.register(
                fullName,
                phoneNumber,
                password,
                100
            )

        // enqueue returns at once; the result arrives later in one of the two callbacks below.
        signUpCall.enqueue(object : Callback<RegistrationResponse?> {
            override fun onResponse(
                call: Call<RegistrationResponse?>,
                response: Response<RegistrationResponse?>
            ) {

                // Retrofit gives a null body for non-2xx HTTP responses, which leads to the retry
                // toast.
                if (response.body() != null) {

                    // A true status leads to the exist check; false gives the generic toast below.
                    if (response.body()?.status!!) {

                        // When exist is false, the id from the response is saved with the name and
                        // phone captured here, the default image and status 0; when true, the
                        // server's message is shown and the user stays on this screen.
                        if (!response.body()?.exist!!) {

                            showToast(this@SignUpActivity, "Welcome")
                            getProgressDialog(this@SignUpActivity).dismiss()

                            getSessionManager(this@SignUpActivity).saveUser(
                                response.body()?.userId!!,
                                getFullName(this@SignUpActivity),
                                getPhoneNumber(this@SignUpActivity),
                                getProfileImageUrl(this@SignUpActivity),
                                0
                            )

                            val intent =
                                Intent(getActivity(this@SignUpActivity), MainActivity1::class.java)
                            // CLEAR_TASK with NEW_TASK empties the task, so MainActivity1 becomes
                            // its root and back does not return to sign-up or sign-in.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                            finish()
                        } else {
                            showToast(
                                this@SignUpActivity,
                                response.body()?.message!!
                            )
                            getProgressDialog(this@SignUpActivity).dismiss()
                        }
                    } else {
                        showToast(
                            this@SignUpActivity,
                            "Something want wrong!"
                        )
                        getProgressDialog(this@SignUpActivity).dismiss()
                    }
                } else {

                    showToast(
                        this@SignUpActivity,
                        "Registration failed!, please try again after few seconds"
                    )
                    getProgressDialog(this@SignUpActivity).dismiss()
                }
            }

            // Reached when no usable response arrives, such as a network error, timeout or
            // conversion failure; the throwable is ignored and the message matches the null-body
            // case.
            override fun onFailure(
                call: Call<RegistrationResponse?>,
                t: Throwable
            ) {
                showToast(
                    this@SignUpActivity,
                    "Registration failed!, please try again after few seconds"
                )
                getProgressDialog(this@SignUpActivity).dismiss()
            }

        })
    }
}
