/*
 * Pairs two LiveData through a MediatorLiveData that watches both.
 */
package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** Joins live data into one that holds the latest value of each. */
object LiveDataCombiner {

    /** Emits once both sources hold a value, and again on each change of either. */
    fun <A, B> combine(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> {
        val result = MediatorLiveData<Pair<A, B>>()
        // Nothing is emitted until both sources hold a non-null value. A later null in either
        // source suppresses emission and leaves the last pair in place.
        val update = {
            val a = first.value
            val b = second.value
            if (a != null && b != null) result.value = Pair(a, b)
        }
        result.addSource(first) { update() }
        result.addSource(second) { update() }
        return result
    }
}
