/*
 * Answers connectivity questions: whether the active network is connected, whether that network is
 * Wi-Fi, and whether a tun or ppp interface is up; only the last needs no context.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import java.net.NetworkInterface

object NetworkUtils {

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the safe call yields null, which the comparison with true turns
        // into false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    // A VPN shows up as an active tun or ppp interface.
    fun isVpnActive(): Boolean {
        // getNetworkInterfaces returns null when the device has no interfaces, and that counts as
        // no VPN.
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return false
        return interfaces.toList().any { it.isUp && (it.name.startsWith("tun") || it.name.startsWith("ppp")) }
    }
}
