/*
 * Wraps a single availability flag and builds an RxJava 2 stream of such flags from
 * ConnectivityManager's default-network callback.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import io.reactivex.Observable

/** The device's network state: whether a network is available; [observeNetworkConnectivity] follows it. */
class NetworkConnectivity(private val available: Boolean) {

    fun available(): Boolean = available

    companion object {

        /** The current state at once, then each change of the default network, while subscribed. */
        @JvmStatic
        fun observeNetworkConnectivity(context: Context): Observable<NetworkConnectivity> =
            Observable.create { emitter ->
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Each callback emits a fresh object, and repeated events of the same kind are not
                // filtered, so subscribers may see the same value twice in a row.
                val callback = object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) = emitter.onNext(NetworkConnectivity(true))

                    override fun onLost(network: Network) = emitter.onNext(NetworkConnectivity(false))
                }
                // This value is emitted before the callback is registered, so the callback's own
                // first onAvailable may repeat it.
                emitter.onNext(NetworkConnectivity(connectivityManager.activeNetwork != null))
                connectivityManager.registerDefaultNetworkCallback(callback)
                // Unregistering on dispose stops the callback from outliving the subscription and
                // emitting into a finished stream.
                emitter.setCancellable { connectivityManager.unregisterNetworkCallback(callback) }
            }
    }
}
