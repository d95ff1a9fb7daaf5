/*
 * Decides whether the connected Wi-Fi network has an HTTP proxy set, by matching the connection's
 * network id among the saved configurations and reading the proxy through reflection.
 */
package app.network.guard.core.check.wifi.proxy.settings

import android.content.Context
import android.net.wifi.WifiManager
import com.bitbucket.lonelydeveloper97.wifiproxysettingslibrary.proxy_change_realisation.wifi_network.exceptions.NullWifiConfigurationException

class WifiProxyChecker(private val context: Context) {

    /**
     * Reads the HTTP proxy of the connected Wi-Fi's configuration by reflection; throws
     * NullWifiConfigurationException when no configuration matches the connection.
     */
    fun hasWifiProxy(): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val networkId = wifiManager.connectionInfo.networkId
        // A null configuration list also ends in the thrown exception, not only a missing id.
        val configuration = wifiManager.configuredNetworks?.firstOrNull { it.networkId == networkId }
            ?: throw NullWifiConfigurationException()
        val proxy = configuration.javaClass.getMethod("getHttpProxy").invoke(configuration) ?: return false
        // A proxy whose host is null or empty counts as no proxy.
        val host = proxy.javaClass.getMethod("getHost").invoke(proxy) as String?
        return !host.isNullOrEmpty()
    }
}
