// Stand-in for Google Mobile Ads' initialization types (not served on Maven Central).
package com.google.android.gms.ads.initialization

/**
 * Empty here, while the library's interface reports per-adapter status through
 * getAdapterStatusMap.
 */
interface InitializationStatus

interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
