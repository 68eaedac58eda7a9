/*
 * Contract for a stream of connectivity flags, using the RxJava 1 Observable type.
 */
package connectivity

import rx.Observable

/** Tells whether the device has a network connection, now and on every change. */
interface ConnectivityProvider {
    fun observeConnectivity(): Observable<Boolean>
}
