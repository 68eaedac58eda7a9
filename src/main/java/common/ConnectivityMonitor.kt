/*
 * Publishes whether a network is up, with repeats dropped: start seeds the state from the active
 * network, then a default-network callback reports each gain or loss.
 */
package common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import connectivity.ConnectivityProvider
import rx.Observable
import rx.subjects.BehaviorSubject

/** Follows the device's default network once [start] is called. */
class ConnectivityMonitor(context: Context) : ConnectivityProvider {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val connected = BehaviorSubject.create<Boolean>()

    fun start() {
        // Seeded before the callback is registered so subscribers get a value at once; until start
        // runs, observeConnectivity emits nothing.
        connected.onNext(connectivityManager.activeNetwork != null)
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = connected.onNext(true)

            override fun onLost(network: Network) = connected.onNext(false)
        })
    }

    override fun observeConnectivity(): Observable<Boolean> = connected.distinctUntilChanged()
}
