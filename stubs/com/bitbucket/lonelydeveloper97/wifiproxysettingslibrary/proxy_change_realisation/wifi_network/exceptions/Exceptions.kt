// Stand-in for the wifi proxy settings library's exceptions (not served on Maven Central).
package com.bitbucket.lonelydeveloper97.wifiproxysettingslibrary.proxy_change_realisation.wifi_network.exceptions

class ApiNotSupportedException : Exception()

class NullWifiConfigurationException : Exception("No Wi-Fi configuration matches the connection")
