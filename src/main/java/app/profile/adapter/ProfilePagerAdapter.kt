/*
 * Pages through profiles showing a photo, name with age, and location, with a button that reveals
 * a contact number. A tap bounces the button, checks network and shows the loading dialog for one
 * second. It then opens either a disabled-number dialog or a number dialog whose OK button
 * launches WhatsApp. The number and its status are held in adapter fields shared by all pages, so
 * each tap rewrites them from its own item before the delayed step reads them. The context must be
 * an Activity, since both dialogs cast it before showing.
 */
package app.profile.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import app.network.NetworkUtils
import app.util.LoadingDialog
import com.dramero.datingapp.chat.local.girls.flirting.util.loadFromUrl
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import com.dramero.datingapp.chat.local.girls.flirting.R
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfileListItem
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import kotlinx.android.synthetic.main.vp_profile_layout.view.*

class ProfilePagerAdapter(private val context: Context, private val profiles: ArrayList<ProfileListItem>) : RecyclerView.Adapter<ProfilePagerAdapter.ProfilePagerViewHolder>() {

    // Shared by every page, these fields hold whatever was written last, either by a bind or by a
    // click.
    private var imageUrl: String = ""
    private var phoneNumber: String = ""
    private var numberStatus: String = ""
    private var helper: LoadingDialog? = null

    private fun bindItem(i: Int, viewHolder: ProfilePagerViewHolder) {
        imageUrl = APIClient().getBaseURL() + "uploads/" + profiles[i].image
        viewHolder.itemView.imgViewProfile.loadFromUrl(imageUrl)
        "${profiles[i].name}, ${profiles[i].age}".also { viewHolder.itemView.txtViewProfileName!!.text = it }
        viewHolder.itemView.txtViewProfileLocation!!.text = profiles[i].location
        // Both fields are non-null asserted, so an item with a null number or status fails while
        // binding.
        phoneNumber = profiles[i].number!!
        numberStatus = profiles[i].numStatus!!
        viewHolder.itemView.constraintBtnWhatsapp.setOnClickListener {
            // Use the clicked profile, not whichever item was bound last
            phoneNumber = profiles[i].number!!
            numberStatus = profiles[i].numStatus!!
            onWhatsAppClicked(viewHolder)
        }
    }

    private fun onWhatsAppClicked(viewHolder: ProfilePagerViewHolder) {
        playBounceAnimation(viewHolder.itemView.constraintBtnWhatsapp)
        if (NetworkUtils.isNetworkAvailable(context)) {
            // helper is whichever LoadingDialog the latest onCreateViewHolder made; a click can
            // only come from a created holder, so it is set by then.
            helper!!.showLoading()
            // Brief loading state before showing the number dialog
            Handler(Looper.getMainLooper()).postDelayed({
                helper!!.dismiss()
                // This is an exact string match: any other status, including a different letter
                // case, gets the number dialog.
                if (numberStatus == "Not Active") {
                    showDisabledNumberDialog()
                } else {
                    showNumberDialog()
                }
            }, 1000)
        } else {
            showToast(context, "no internet connection!")
        }
    }

    private fun playBounceAnimation(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce))
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ProfilePagerViewHolder {
        val relativeLayout: View = LayoutInflater.from(context).inflate(R.layout.vp_profile_layout, parent, false)
        // Recreated for every new holder, replacing the previous instance.
        helper = LoadingDialog(context)
        return ProfilePagerViewHolder(relativeLayout)
    }

    override fun onBindViewHolder(@NonNull holder: ProfilePagerViewHolder, position: Int) {
        bindItem(position, holder)
    }

    override fun getItemCount(): Int {
        return profiles.size
    }

    private fun openWhatsApp(number: String) {
        try {
            val url = "https://api.whatsapp.com/send?phone=$number"
            // If no app handles the view intent, the exception is caught and a toast is shown
            // instead.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            showToast(context, "WhatsApp not Installed")
        }
    }

    private fun showNumberDialog() {
        val dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.whatup_num_dialog)
        val btn = dialog.findViewById<Button>(R.id.btn_whatsapp_ok)
        btn.setOnClickListener {
            dialog.dismiss()
            // Spaces are stripped for the URL, for example "12 345 678" becomes "12345678", and
            // the field keeps the stripped form.
            phoneNumber = phoneNumber.replace(" ", "")
            openWhatsApp(phoneNumber)
        }
        // Showing is skipped when the activity is finishing, since its window may already be going
        // away.
        if (!(context as Activity).isFinishing) {
            dialog.show()
        }
    }

    private fun showDisabledNumberDialog() {
        val dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.whatup_disable_num_dialog)
        val btn = dialog.findViewById<Button>(R.id.btn_whatsapp_ok)
        // The OK button here only closes the dialog; no app is launched.
        btn.setOnClickListener(DismissClickListener(dialog))
        if (!(context as Activity).isFinishing) {
            dialog.show()
        }
    }

    class ProfilePagerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class DismissClickListener(val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
