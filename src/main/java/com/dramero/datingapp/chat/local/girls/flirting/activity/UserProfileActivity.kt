/*
 * Shows the signed-in user's profile from UserPrefs and lets them pick a bundled avatar, delete
 * the account or sign out. Avatar changes and deletion go through runCheckedAction, which checks
 * network state, a Wi-Fi proxy and a VPN before dispatching by integer code 0 to 3. The avatar
 * grid reports the tapped index through onAvatarSelected into avatarPosition, which changeAvatar
 * later reads to build the request and to update local prefs on success. The shared progressDialog
 * is shown before a checked request and is closed either by a blocking check or by the Retrofit
 * callback.
 */
package com.dramero.datingapp.chat.local.girls.flirting.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.profile.adapter.AvatarAdapter
import app.storage.UserPrefs
import app.model.avatar.UpdateAvatarResponse
import app.util.LoadingDialog
import com.dramero.datingapp.chat.local.girls.flirting.util.loadFromUrl
import com.dramero.datingapp.chat.local.girls.flirting.util.setStatusBarColor
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import app.ui.decoration.GridSpacingItemDecoration
import app.network.NetworkUtils
import app.network.guard.core.check.wifi.proxy.settings.WifiProxyChecker
import com.bitbucket.lonelydeveloper97.wifiproxysettingslibrary.proxy_change_realisation.wifi_network.exceptions.ApiNotSupportedException
import com.bitbucket.lonelydeveloper97.wifiproxysettingslibrary.proxy_change_realisation.wifi_network.exceptions.NullWifiConfigurationException
import com.dramero.datingapp.chat.local.girls.flirting.R
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.reflect.InvocationTargetException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the click listener for the edit, logout and delete views, and implements the adapter's
 * OnAvatarSelected callback so grid selections end up in avatarPosition.
 */
class UserProfileActivity : AppCompatActivity(),
    View.OnClickListener,
    AvatarAdapter.OnAvatarSelected {

    /**
     * Holds this same instance so listener lambdas and Retrofit callbacks can pass it as a
     * Context; it is assigned in onCreate before UserPrefs is built from it.
     */
    lateinit var activity: UserProfileActivity
    /**
     * Shared by the avatar and delete flows: shown before a checked request and dismissed by a
     * blocking check or by the request's callback.
     */
    lateinit var progressDialog: LoadingDialog
    /**
     * Source of the profile fields; read in onCreate, written after a successful avatar change,
     * and cleared on deletion or sign-out.
     */
    lateinit var user: UserPrefs

    lateinit var avatarImage: CircleImageView
    lateinit var editButton: ImageView
    lateinit var userNameText: TextView
    lateinit var phoneText: TextView
    lateinit var deleteAccountText: TextView
    lateinit var logoutButton: ImageView

    /**
     * Asset URIs of the bundled avatars; the chosen string is both sent to the server and stored
     * locally as the user's image URL.
     */
    var avatarList = arrayListOf<String>()
    /**
     * Index into avatarList of the last tile reported by the adapter; it stays 0 if Select is
     * pressed without tapping a tile, so the first avatar is sent.
     */
    var avatarPosition = 0

    /**
     * The order matters: the layout must be set before bindViews, and views must be bound before
     * listeners are attached and user info is written into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        activity = this
        progressDialog = LoadingDialog(this)
        user = UserPrefs(activity)

        setStatusBarColor(this, R.color.colorWhite)

        bindViews()
        setupBackButton()
        setupClickListeners()
        populateAvatarList()
        updateUserInfo()
    }

    private fun bindViews() {
        avatarImage = findViewById(R.id.imgAvatarUser)
        editButton = findViewById(R.id.imgEdit)
        userNameText = findViewById(R.id.txtUserName)
        phoneText = findViewById(R.id.txtUserPhone)
        deleteAccountText = findViewById(R.id.lblDeleteAccount)
        logoutButton = findViewById(R.id.imgLogout)
    }

    private fun setupBackButton() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupClickListeners() {
        editButton.setOnClickListener(this)
        logoutButton.setOnClickListener(this)
        deleteAccountText.setOnClickListener(this)
    }

    /**
     * Appends the ten asset paths; it runs once per instance from onCreate, so the list holds
     * exactly ten entries and positions 0 to 9 are valid.
     */
    private fun populateAvatarList() {
        avatarList.add("file:///android_asset/profiles/profile1.png")
        avatarList.add("file:///android_asset/profiles/profile2.png")
        avatarList.add("file:///android_asset/profiles/profile3.png")
        avatarList.add("file:///android_asset/profiles/profile4.png")
        avatarList.add("file:///android_asset/profiles/profile5.png")
        avatarList.add("file:///android_asset/profiles/profile6.png")
        avatarList.add("file:///android_asset/profiles/profile7.png")
        avatarList.add("file:///android_asset/profiles/profile8.png")
        avatarList.add("file:///android_asset/profiles/profile9.png")
        avatarList.add("file:///android_asset/profiles/profile10.png")
    }

    private fun updateUserInfo() {
        // Skips loading when no URL is stored or it is empty, so the layout's default image stays
        // in place.
        if (user.getUserImageUrl() != null && user.getUserImageUrl() != "") {
            avatarImage.loadFromUrl(user.getUserImageUrl())
        }
        userNameText.text = user.getUserName()
        phoneText.text = user.getUserPhone()
    }

    // Runs the action only when a connection is available and no proxy is detected; otherwise
    // closes the loading dialog that the avatar and delete actions show before it
    private fun runCheckedAction(action: Int) {
        // Branches are tried in order: no network, then a Wi-Fi proxy, then an active VPN; only
        // when none match does it dispatch. Codes 0 and 2 only open dialogs, while 1 and 3 send
        // requests whose callbacks close the loading dialog; any other code does nothing.
        when {
            !NetworkUtils.isNetworkAvailable(this) -> {
                progressDialog.dismiss()
                showToast(this, "no internet connection!")
            }
            // The proxy checker is only built and queried while on Wi-Fi, because && stops at a
            // false left side; callers wrap this method in handlers for the proxy library's
            // exceptions.
            NetworkUtils.isWifiConnected(this) && WifiProxyChecker(this).hasWifiProxy() -> progressDialog.dismiss()
            NetworkUtils.isVpnActive() -> progressDialog.dismiss()
            else -> when (action) {
                0 -> showAvatarDialog()
                1 -> changeAvatar()
                2 -> showDeleteAccountDialog()
                3 -> deleteAccount()
            }
        }
    }

    /**
     * The view is forced non-null. Edit and delete go through the checks, while sign-out is never
     * gated by them.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.imgEdit -> try {
                runCheckedAction(0)
            } catch (e: NullWifiConfigurationException) {
                showAvatarDialog()
                e.printStackTrace()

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
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.lblDeleteAccount -> try {
                runCheckedAction(2)
            } catch (e: NullWifiConfigurationException) {
                showDeleteAccountDialog()
                e.printStackTrace()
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
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.imgLogout -> showSignOutDialog()
        }
    }

    /**
     * Builds a fresh dialog on each call showing avatarList in a three-column grid; the
     * transparent window background lets the layout's own shape show, and touches outside do not
     * close it.
     */
    private fun showAvatarDialog() {
        val avatarDialog = Dialog(activity)
        avatarDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        avatarDialog.setCanceledOnTouchOutside(false)
        avatarDialog.setContentView(R.layout.dialog_avatar_layout)
        avatarDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val avatarListRecycler: RecyclerView = avatarDialog.findViewById(R.id.recyclerAvatarList)
        val selectButton: TextView = avatarDialog.findViewById(R.id.txtSelect)
        val cancelButton: TextView = avatarDialog.findViewById(R.id.txtCancel)

        val adapter = AvatarAdapter(activity, avatarList)
        avatarListRecycler.layoutManager = GridLayoutManager(activity, 3)
        avatarListRecycler.adapter = adapter

        // The dimension is converted to pixels and truncated, and the decoration is given the same
        // column count as the layout manager.
        val spacing = resources.getDimension(R.dimen._5sdp).toInt()
        avatarListRecycler.addItemDecoration(GridSpacingItemDecoration(3, spacing, true))

        // The loading dialog is shown before the checks so that either a blocking check or the
        // request callback can dismiss it; the picker then closes whether or not a request was
        // sent.
        selectButton.setOnClickListener {
            progressDialog.showLoading()
            try {
                runCheckedAction(1)
            } catch (e: NullWifiConfigurationException) {
                changeAvatar()
                e.printStackTrace()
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
            } catch (e: Exception) {
                e.printStackTrace()
            }
            avatarDialog.dismiss()
        }

        cancelButton.setOnClickListener {
            avatarDialog.dismiss()
        }

        if (!isFinishing)
            avatarDialog.show()
    }

    /**
     * Sends the user id and the asset URI at avatarPosition; avatarPosition is read again inside
     * onResponse when saving and displaying the new image.
     */
    private fun changeAvatar() {
        val apiService = APIClient().createService()
        val call = apiService.updateAvatar(
            user.getUserId(),
            avatarList[avatarPosition],
            100
        )

        call.enqueue(object : Callback<UpdateAvatarResponse> {
            override fun onResponse(
                call: Call<UpdateAvatarResponse>,
                response: Response<UpdateAvatarResponse>
            ) {
                progressDialog.dismiss()
                // A null body, as Retrofit gives for a non-success HTTP status, only dismisses the
                // loading dialog with no message; a true status saves the URI to prefs and shows
                // it at once, so later screens that read prefs see it too.
                if (response.body() != null) {
                    if (response.body()!!.status!!) {
                        user.setUserImageUrl(avatarList[avatarPosition])
                        avatarImage.loadFromUrl(avatarList[avatarPosition])
                        showToast(activity, "Your profile is changed")
                    } else {
                        showToast(activity, "Something is wrong!")
                    }
                }
            }

            override fun onFailure(call: Call<UpdateAvatarResponse>, t: Throwable) {
                progressDialog.dismiss()
                showToast(activity, "Error!")
            }
        })
    }

    /**
     * Asks for confirmation; only Yes shows the delete-style loading dialog and runs the checked
     * deletion, while No simply closes the alert.
     */
    private fun showDeleteAccountDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Delete Account")
        builder.setMessage("Are you sure to delete your account?\n All your data will be deleted.")

        builder.setPositiveButton("Yes") { _, _ ->
            progressDialog.showDeleteLoading()
            try {
                runCheckedAction(3)
            } catch (e: NullWifiConfigurationException) {
                deleteAccount()
                e.printStackTrace()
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
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        builder.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Uses the same response type as the avatar update and reads only its status flag to decide
     * between clearing the session and showing an error toast.
     */
    private fun deleteAccount() {
        val apiService = APIClient().createService()
        val call = apiService.deleteAccount(
            user.getUserId(),
            100
        )
        call.enqueue(object : Callback<UpdateAvatarResponse> {
            override fun onResponse(
                call: Call<UpdateAvatarResponse>,
                response: Response<UpdateAvatarResponse>
            ) {
                progressDialog.dismiss()
                if (response.body() != null) {
                    if (response.body()!!.status!!) {
                        // Prefs are cleared before navigating so the sign-in screen starts without
                        // the old user's data.
                        user.clearAll()
                        showToast(activity, "Your account is deleted")
                        val intent = Intent(activity, SignInActivity::class.java)
                        // Together these flags start SignInActivity in a new task and clear the
                        // existing one, removing this screen and everything beneath it from the
                        // back stack.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        activity.startActivity(intent)
                    } else {
                        showToast(activity, "Something is wrong!")
                    }
                }
            }

            override fun onFailure(call: Call<UpdateAvatarResponse>, t: Throwable) {
                progressDialog.dismiss()
                showToast(activity, "Error!")
            }
        })
    }

    /**
     * Sign-out needs no network: it clears local prefs, restarts at SignInActivity with the task
     * cleared, and also finishes this activity explicitly.
     */
    private fun showSignOutDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Confirmation")
        builder.setMessage("Do you wish to sign out?")

        builder.setPositiveButton("Sign Out") { _, _ ->
            user.clearAll()
            val intent = Intent(activity, SignInActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            finish()
        }
        builder.setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Only records the index; nothing is sent until Select is pressed in the picker.
     */
    override fun onAvatarSelected(position: Int) {
        avatarPosition = position
    }

    /**
     * The toolbar back icon calls this method too, so both routes finish the activity and play the
     * same reverse slide animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
