/*
 * Binds profile items into a list showing a remote photo, name, city and age, and opens the
 * profile screen on tap. Each bind starts a Glide bitmap load whose listener hides the row's
 * spinner whether the load succeeds or fails. A tap first requires network. Then, if the
 * preferences allow an ad and the application's showInterstitialAd() returns true, opening is
 * deferred to the ad's close callback. Otherwise the profile opens at once, and the interstitial
 * is reloaded if it is not loaded.
 */
package app.profile.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import app.network.NetworkUtils
import app.storage.UserPrefs
import com.dramero.datingapp.chat.local.girls.flirting.util.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.dramero.datingapp.chat.local.girls.flirting.DatingApplication
import com.dramero.datingapp.chat.local.girls.flirting.R
import com.dramero.datingapp.chat.local.girls.flirting.activity.ViewProfileActivity
import com.dramero.datingapp.chat.local.girls.flirting.model.ProfileListRes.ProfileListItem
import com.dramero.datingapp.chat.local.girls.flirting.retrofit.APIClient
import kotlinx.android.synthetic.main.rv_profile_list.view.*

class ProfileListAdapter(private val context: Context, private val profiles: ArrayList<ProfileListItem>, interstitialAd: InterstitialAd = DatingApplication.getInstance()!!.interstitialAd!!) : RecyclerView.Adapter<ProfileListAdapter.ProfileListViewHolder>() {

    // Read on each tap through shouldShowAd() to decide whether the ad path is tried at all.
    private val preferences = UserPrefs(context)

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ProfileListViewHolder {
        val relativeLayout: View = LayoutInflater.from(context).inflate(R.layout.rv_profile_list, parent, false)
        return ProfileListViewHolder(relativeLayout)
    }

    override fun onBindViewHolder(@NonNull holder: ProfileListViewHolder, position: Int) {
        // The image URL is the API base URL followed by uploads/ and the item's image file name.
        val url = APIClient().getBaseURL() + "uploads/" + profiles[position].image
        // The spinner is shown before each load because a recycled row may have hidden it while
        // showing an earlier item.
        holder.itemView.progressProfile.visibility = View.VISIBLE
        Glide.with(context).asBitmap().load(url).listener(ProfileImageLoadListener(holder)).into(holder.itemView.imgMixProfile)
        holder.itemView.txtUserName.text = profiles[position].name
        holder.itemView.txtCity.text = profiles[position].location
        holder.itemView.txtAge.text = profiles[position].age.toString()
        holder.itemView.setOnClickListener {
            // Without network nothing opens; only a toast is shown.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showToast(context, "no internet connection!")
                return@setOnClickListener
            }
            // Both checks must pass, and because of short-circuiting, showInterstitialAd() is
            // evaluated only when shouldShowAd() is true.
            if (preferences.shouldShowAd() &&
                    DatingApplication.getInstance()!!.showInterstitialAd()) {
                try {
                    // Replaces any listener left from an earlier tap, so only this row's
                    // onAdClosed opens a profile; it reloads the next interstitial before
                    // navigating.
                    DatingApplication.getInstance()!!.interstitialAd!!.adListener = (object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            DatingApplication.getInstance()!!.loadInterstitialAd()
                            val intent = Intent(context, ViewProfileActivity::class.java)
                            intent.putExtra("profileData", profiles[position])
                            context.startActivity(intent)
                        }

                        // The remaining overrides only call the superclass and add no behaviour.
                        override fun onAdClicked() {
                            super.onAdClicked()
                        }

                        override fun onAdFailedToLoad(error: Int) {
                            super.onAdFailedToLoad(error)
                        }

                        override fun onAdImpression() {
                            super.onAdImpression()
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
                    })
                } catch (e: Exception) {
                    // A failure here is only logged, and the click still returns without opening
                    // the profile.
                    e.printStackTrace()
                }
                // The profile is opened once the ad is closed
                return@setOnClickListener
            } else if (!DatingApplication.getInstance()!!.isInterstitialLoaded()) {
                // No ad this time: start loading one for a later tap, then fall through to open
                // the profile directly.
                DatingApplication.getInstance()!!.loadInterstitialAd()
            }
            val intent = Intent(context, ViewProfileActivity::class.java)
            // The item is passed under the profileData extra, so it must be storable as an intent
            // extra.
            intent.putExtra("profileData", profiles[position])
            context.startActivity(intent)
        }

    }

    override fun getItemCount(): Int = profiles.size

    class ProfileListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Both callbacks hide the spinner and return false, so Glide still applies the bitmap or error
    // result to the target itself.
    class ProfileImageLoadListener(private val holder: ProfileListViewHolder) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            holder.itemView.progressProfile.visibility = View.GONE
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            holder.itemView.progressProfile.visibility = View.GONE
            return false
        }

    }
}
