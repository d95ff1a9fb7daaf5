package com.dramero.datingapp.chat.local.girls.flirting

import android.app.Application
import android.content.Context
import android.os.StrictMode
import c.d.b.b.a.b_2
import c.d.b.b.a.d_2
import c.d.b.b.a.j
import c.d.b.b.a.m

class DatingApplication : Application() {
    var interstitialAd: j? = null
        private set
    var adRequest: d_2? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        b.r.a_2.k(this)
    }

    override fun onCreate() {
        super.onCreate()
        // An empty VM policy replaces any earlier one, so no VM-level StrictMode check stays
        // active.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        m.a(this, MobileAdsInitListener)
        try {
            // Set only after m.a has been called, so anything reading instance before this line
            // sees null.
            instance = this
            loadInterstitialAd()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    object MobileAdsInitListener : c.d.b.b.a.y.b_2 {
        override fun a(initialization_status: c.d.b.b.a.y.a_2) {
        }
    }

    /**
     * A null ad throws on the !! inside the try and yields false. The inner null check is reached
     * only when the ad exists.
     */
    val isInterstitialLoaded: Boolean
        get() = try {
            if (interstitialAd!!.b()) {
                interstitialAd != null
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }

    /**
     * True only when b() reports ready and i() was called. A null ad or any thrown exception gives
     * false.
     */
    fun showInterstitialAd(): Boolean {
        return try {
            if (interstitialAd!!.b()) {
                interstitialAd!!.i()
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
            // Every call replaces the previous ad object with a new one before its request is
            // made.
            interstitialAd = j(this)
            interstitialAd!!.f(
                applicationContext.resources.getString(R.string.interstitial_ad_id)
            )
            val requestBuilder = d_2
                .a_2()
            // Add test device ID here
            requestBuilder.c("YOUR_TEST_DEVICE_ID")
            adRequest = requestBuilder.d()
            interstitialAd!!.c(adRequest)
            interstitialAd!!.d(object : b_2() {
                override fun f() {
                    super.f()
                }

                override fun g(i: Int) {
                    super.g(i)
                }

                override fun i() {
                    super.i()
                }

                override fun j() {
                    super.j()
                    // Calls i() on the ad from inside callback j(), with no call to
                    // showInterstitialAd.
                    interstitialAd!!.i()
                }

                override fun k() {
                    super.k()
                }

                override fun l() {
                    super.l()
                }

                override fun q() {
                    super.q()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        var instance: DatingApplication? = null
            private set
    }
}
