package app.ads

import android.content.Context

import c.d.b.b.a.f0.a_2
import c.d.b.b.a.f0.b_2
import com.dramero.datingapp.chat.local.girls.flirting.R

class RewardedAds {
  companion object {
    /**
     * Held in the companion, so every RewardedAds instance shares this one object.
     */
    private var rewardedAd: a_2? = null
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
      if (rewardedAd!!.a()){
        return
      }
    }
    // Replaces any earlier object whenever a() returns false, then starts a new request with this
    // listener.
    rewardedAd = a_2(
        context, context.getString(R.string.rewarded_video_ad_id))
    val adListener: b_2 = AdLoadListener()
    rewardedAd?.b(c.d.b.b.a.d_2.a_2().d(), adListener)
  }

  // Returns the loaded ad, or starts loading one and returns null
  fun getAd(context: Context): a_2? {
    if (rewardedAd != null ) {
      if (rewardedAd!!.a()){
        return rewardedAd!!
      }
    }
    loadAd(context)
    return null
  }

  class AdLoadListener() : b_2() {
    override fun c() {
    }

    override fun a(i: Int) {


      val message = "falied 0  "+ i;

    }
  }
}
