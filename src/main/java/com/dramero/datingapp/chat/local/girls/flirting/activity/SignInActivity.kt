/*
 * Collects a phone number and password, checks them on the device and, when a network is reported,
 * sends them to a login endpoint through a queued Retrofit call. A tap runs onClick, then
 * validateInput, then login, and the two string fields carry the input from validation to the
 * request. The response callback either passes the returned user to UserPrefs and replaces the
 * task with MainActivity1, or shows a toast and leaves the user here.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.network.NetworkUtils
import com.dramero.datingapp.chat.local.girls.flirting.R
import app.network.model.LoginResponse
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import app.storage.UserPrefs
import app.util.LoadingDialog
import com.dramero.datingapp.chat.local.girls.flirting.util.setTransparentStatusBar
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var sessionManager: UserPrefs
    private lateinit var activityRef: SignInActivity

    private lateinit var phoneInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var signInButton: Button

    /**
     * Written by validateInput and read by login, so login sends current input only when called
     * after validation, as onClick does.
     */
    private var phoneNumber = ""
    private var password = ""

    private lateinit var progressDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTransparentStatusBar(this)

        setContentView(R.layout.activity_sign_in)
        // Must stay before the next lines, which pass activityRef into the dialog and preferences;
        // reading the lateinit before it is assigned throws UninitializedPropertyAccessException.
        activityRef = this
        progressDialog = LoadingDialog(activityRef)

        sessionManager = UserPrefs(activityRef)

        // These lookups search the layout set above, so they must run after setContentView.
        bindViews()
        setupClickListeners()
        setupSignInButton()
    }

    /**
     * Each accessor returns the private field of the instance passed in; the callback calls them
     * with this@SignInActivity, so they give the same objects as the fields.
     */
    companion object {
        fun getSessionManager(activity: SignInActivity): UserPrefs {
            return activity.sessionManager
        }

        fun getActivity(activity: SignInActivity): SignInActivity {
            return activity.activityRef
        }

        fun getProgressDialog(activity: SignInActivity): LoadingDialog {
            return activity.progressDialog
        }
    }

    private fun bindViews() {
        phoneInput = findViewById(R.id.edtPhone)
        passwordInput = findViewById(R.id.edtPassword)
        signInButton = findViewById(R.id.btnSignIn)
    }

    private fun setupClickListeners() {

        val backButton = findViewById<ImageView>(R.id.imgBack)
        backButton.setOnClickListener { onBackPressed() }

        val lblCreateAccount = findViewById<TextView>(R.id.lblSignUp)
        lblCreateAccount.setOnClickListener {
            // Sign-up opens on top without finishing this screen, so back from it returns here;
            // sign-up's own sign-in link opens a new instance, so switching back and forth stacks
            // screens.
            val navigateToSignUp = Intent(getActivity(this), SignUpActivity::class.java)
            startActivity(navigateToSignUp)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    private fun setupSignInButton() {
        signInButton.setOnClickListener(this)
    }

    /**
     * super finishes the activity; the transition set right after plays the mirror of the forward
     * slide.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onClick(v: View?) {
        // Only the sign-in button uses this listener, so any other id falls through without
        // action.
        when (v!!.id) {
            R.id.btnSignIn -> {
                validateInput()
            }
        }
    }

    /**
     * Checks run in order and only the first failure is shown. Example: "12345" is not empty but
     * its length 5 is under 10, so the length toast appears and the password is never checked.
     * After trimming "   " counts as empty, and length counts characters, not digits.
     */
    private fun validateInput() {

        phoneNumber = phoneInput.text.toString().trim()
        password = passwordInput.text.toString().trim()


        if (phoneNumber == "") {
            showToast(activityRef, "Phone number is required!")
        } else if (phoneNumber.length < 10) {
            showToast(activityRef, "Phone number length must be 10 or above")
        } else if (password == "") {
            showToast(activityRef, "Password is required!")
        } else {

            // The network is checked only here; a connection lost later ends in onFailure.
            if (NetworkUtils.isNetworkAvailable(this)) {

                login()

            } else {
                showToast(this, "no internet connection!")
            }

            return
        }
    }


    private fun login() {

        // Shown before the call is queued; every branch of onResponse and onFailure dismisses it,
        // so a new branch must do the same or the dialog stays up.
        progressDialog.showLoading()

        val apiClient = APIClient().createService()
        val loginCall =
            apiClient.login(phoneNumber, password, 100)

        // enqueue returns at once; the result arrives later in one of the two callbacks below.
        loginCall.enqueue(object : Callback<LoginResponse?> {
            override fun onResponse(
                call: Call<LoginResponse?>,
                response: Response<LoginResponse?>
            ) {

                // Retrofit gives a null body for non-2xx HTTP responses, so server errors reach
                // the retry toast rather than the wrong-credentials one.
                if (response.body() != null) {

                    // Only success equal to 1 counts; any other value, null included, is treated
                    // as wrong credentials.
                    if (response.body()?.success == 1) {

                        //check-user-status--------------------------------------------------------------
                        val userStatus = response.body()?.userData?.status

                        // Status arrives as a string. Only a value that parses to 0 lets the user
                        // in; any other value, missing or not a number, takes the blocked branch.
                        if (userStatus?.toIntOrNull() == 0) {

                            getProgressDialog(this@SignInActivity).dismiss()

                            // Id and status are parsed from strings to Int. The stored status is
                            // always 0 here because of the check above. A missing or non-numeric
                            // id is stored as 0 and a missing name, phone or image as "".
                            getSessionManager(this@SignInActivity).saveUser(
                                response.body()?.userData?.id?.toIntOrNull() ?: 0,
                                response.body()?.userData?.name ?: "",
                                response.body()?.userData?.phone ?: "",
                                response.body()?.userData?.imageUrl ?: "",
                                Integer.parseInt(response.body()?.userData?.status!!)
                            )

                            val intent = Intent(
                                getActivity(this@SignInActivity),
                                MainActivity1::class.java
                            )
                            // CLEAR_TASK with NEW_TASK removes every activity in the task, so
                            // MainActivity1 becomes its root and back from it does not return
                            // here.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                            finish()
                        } else {
                            showToast(
                                this@SignInActivity,
                                "Sorry, your profile is blocked due to some illegal activity.",
                                Toast.LENGTH_LONG
                            )

                            getProgressDialog(this@SignInActivity).dismiss()
                        }
                    } else {
                        showToast(
                            this@SignInActivity,
                            "Incorrect phone no. or password!"
                        )
                        getProgressDialog(this@SignInActivity).dismiss()
                    }
                } else {

                    showToast(
                        this@SignInActivity,
                        "Login failed!, please try again after few seconds"
                    )
                    getProgressDialog(this@SignInActivity).dismiss()
                }
            }

            // Reached when no usable response arrives, such as a network error, timeout or
            // conversion failure; the throwable is ignored and the message matches the null-body
            // case.
            override fun onFailure(
                call: Call<LoginResponse?>,
                t: Throwable
            ) {

                showToast(
                    this@SignInActivity,
                    "Login failed!, please try again after few seconds"
                )
                getProgressDialog(this@SignInActivity).dismiss()
            }

        })
    }

}
