// Stand-in for Google Mobile Ads' rewarded ads (not served on Maven Central): no ad server; every
// load ends in no-fill, posted on the main looper.
package com.google.android.gms.ads.rewarded

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.ERROR_CODE_NO_FILL
import com.google.android.gms.ads.postMain

open class RewardedAdLoadCallback {
    open fun onRewardedAdLoaded() {}
    open fun onRewardedAdFailedToLoad(errorCode: Int) {}
}

/**
 * The context and ad unit id are ignored, unlike the library's RewardedAd.
 */
class RewardedAd(context: Context, adUnitId: String) {
    val isLoaded: Boolean get() = false

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        postMain { callback.onRewardedAdFailedToLoad(ERROR_CODE_NO_FILL) }
    }
}
