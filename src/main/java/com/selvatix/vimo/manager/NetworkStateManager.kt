/*
 * Tracks whether the device has internet and broadcasts changes through ObservingService. After
 * setup stores the ConnectivityManager, registerNetworkCallback listens for networks with the
 * internet capability. onAvailable marks the device connected, while onLost checks the active
 * network again, since another network may still be up. Notifications go out only when the cached
 * state flips, while isNetworkConnected() queries the active network directly instead of that
 * cached flag.
 */
package com.selvatix.vimo.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.syletia.vimoutil.observe.ObservingService

object NetworkStateManager {
    const val NETWORK_NOTI_CONTEXT = "network_noti_context"
    const val NOTI_NETWORK_CONNECTION_CHANGED = "network_connection_changed"

    private lateinit var connManager: ConnectivityManager

    /**
     * Cached last state used only to suppress repeated notifications; it starts false, so the
     * first available network always posts.
     */
    private var isNetworkConnected = false
    private val networkRequest = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            setNetworkConnected(true)
        }

        override fun onLost(network: Network) {
            setNetworkConnected(hasActiveNetwork())
        }
    }

    private fun hasActiveNetwork(): Boolean {
        // Counts only Wi-Fi or cellular transport; no active network or null capabilities gives
        // false, and other transports also give false.
        return connManager.getNetworkCapabilities(connManager.activeNetwork)?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        } ?: false
    }

    private fun setNetworkConnected(status: Boolean) {
        // Drops repeat reports, such as onAvailable for a second network while already connected.
        if (isNetworkConnected == status) return

        isNetworkConnected = status
        ObservingService.postNotification(NETWORK_NOTI_CONTEXT, NOTI_NETWORK_CONNECTION_CHANGED, status)
    }

    /**
     * Returns the object itself so registration can be chained after setup.
     */
    fun setup(context: Context) = this.apply {
        connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun registerNetworkCallback(context: Context) = connManager.registerNetworkCallback(networkRequest, networkCallback)

    fun unregisterNetworkCallback(context: Context) = connManager.unregisterNetworkCallback(networkCallback)

    fun isNetworkConnected(): Boolean = hasActiveNetwork()

    fun isNetworkMetered() = connManager.isActiveNetworkMetered
}
