/*
 * Rx action that passes each distance value, in metres, straight to the view's setDistance.
 */
package com.belvarix.pelnotro.views

import rx.functions.Action1

/** Shows each distance (in metres) of a stream on a [DistanceDurationView]. */
class DistanceDurationAction(private val view: DistanceDurationView) : Action1<Float> {
    override fun call(meters: Float) = view.setDistance(meters)
}
