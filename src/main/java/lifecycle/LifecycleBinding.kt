/*
 * Registers every observer with the lifecycle, in the set's iteration order.
 */
package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/** Adds each of [observers] to this lifecycle. */
fun Lifecycle.bind(observers: Set<LifecycleObserver>) {
    observers.forEach(::addObserver)
}
