package app.ads

import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.dramero.datingapp.chat.local.girls.flirting.R

class RewardedAds {
  companion object {
    /**
     * Held in the companion, so every RewardedAds instance shares this one object.
     */
    private var rewardedAd: RewardedAd? = null
    private var instance: RewardedAds? = null

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the result is
     * never null.
     */
    fun getInstance(): RewardedAds? {
      if (instance == null) {
        instance = RewardedAds()
      }
      return instance
    }
  }


  fun loadAd(context: Context) {
    // Keep an ad that is already loaded instead of requesting a new one
    if (rewardedAd != null ) {
      if (rewardedAd!!.isLoaded){
        return
      }
    }
    // Replaces any earlier object whenever isLoaded is false, then starts a new request with this
    // listener.
    rewardedAd = RewardedAd(
        context, context.getString(R.string.rewarded_video_ad_id))
    rewardedAd?.loadAd(AdRequest.Builder().build(), AdLoadListener())
  }

  // Returns the loaded ad, or starts loading one and returns null
  fun getAd(context: Context): RewardedAd? {
    if (rewardedAd != null ) {
      if (rewardedAd!!.isLoaded){
        return rewardedAd!!
      }
    }
    loadAd(context)
    return null
  }

  class AdLoadListener() : RewardedAdLoadCallback() {
    override fun onRewardedAdLoaded() {
    }

    override fun onRewardedAdFailedToLoad(i: Int) {
    }
  }
}
