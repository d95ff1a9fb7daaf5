/*
 * Prepares the app at process start: installs multidex, registers an activity lifecycle tracker,
 * initializes the Mobile Ads SDK and begins loading one interstitial ad. onCreate stores the
 * process's instance in the companion object, which is read through getInstance. interstitialAd
 * holds a single ad object, and loadInterstitialAd replaces it with a new one on every call. The
 * listener attached to each new ad shows the ad itself when loading finishes. isInterstitialLoaded
 * and showInterstitialAd catch every exception, so a null ad gives false instead of a crash.
 */
package com.dramero.datingapp.chat.local.girls.flirting

import android.app.Application
import android.content.Context
import android.os.StrictMode
import androidx.multidex.MultiDex
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.veldara.photo.birthday.cake.quotes.frame.editor.utility.AppOpenManager

class DatingApplication : Application() {
    /**
     * Only this class can assign this, because the setter is private, and each loadInterstitialAd
     * call replaces it.
     */
    var interstitialAd: InterstitialAd? = null
        private set
    /**
     * Holds the request from the most recent load, and code outside this class can also reassign
     * it.
     */
    var adRequest: AdRequest? = null
    /**
     * Created along with the application and registered in onCreate, so it sees every activity
     * that starts or resumes after that.
     */
    val appOpenManager = AppOpenManager()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files are
        // loadable by the time onCreate runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        registerActivityLifecycleCallbacks(appOpenManager)
        // The completion listener is empty, so the load further down does not wait for
        // initialization to finish.
        MobileAds.initialize(this, MobileAdsInitListener)
        try {
            // Set only after MobileAds.initialize has been called, so anything reading instance before this line
            // sees null.
            instance = this
            loadInterstitialAd()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    object MobileAdsInitListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        }
    }

    /**
     * For a null ad, the !! throws and the catch returns false. The null test inside the branch
     * runs only after isLoaded has succeeded, so a loaded ad gives true.
     */
    fun isInterstitialLoaded(): Boolean =
        try {
            if (interstitialAd!!.isLoaded) {
                interstitialAd != null
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }

    /**
     * True only when isLoaded reports ready and show() was called. A null ad or any thrown exception gives
     * false.
     */
    fun showInterstitialAd(): Boolean {
        return try {
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    fun loadInterstitialAd() {
        try {
            interstitialAd = InterstitialAd(this)
            // The ad unit id is read from a string resource.
            interstitialAd!!.adUnitId = (
                applicationContext.resources.getString(R.string.interstitial_ad_id)
            )
            val requestBuilder = AdRequest
                .Builder()
            // Add test device ID here
            requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID")
            adRequest = requestBuilder.build()
            interstitialAd!!.loadAd(adRequest)
            // This listener is attached after loadAd has been called. Every override except
            // onAdLoaded only calls the superclass.
            interstitialAd!!.adListener = (object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                }

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Calls show() on the ad from inside onAdLoaded(), with no call to
                    // showInterstitialAd.
                    interstitialAd!!.show()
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
            // If anything fails while building or loading, the error is printed and swallowed, and
            // interstitialAd keeps whatever was assigned before the exception.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Stays null until onCreate reaches its assignment, and getInstance returns it unchanged,
         * so callers must handle null.
         */
        private var instance: DatingApplication? = null

        fun getInstance() = instance
    }
}
