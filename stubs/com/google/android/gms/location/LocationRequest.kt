package com.google.android.gms.location

/**
 * Stand-in for the location library's request (the play-services location library is not served):
 * a priority, update intervals in milliseconds and the smallest displacement in metres.
 */
class LocationRequest private constructor() {
    var priority: Int = PRIORITY_BALANCED_POWER_ACCURACY
        private set
    var interval: Long = 3600000L
        private set
    var fastestInterval: Long = 600000L
        private set
    var smallestDisplacement: Float = 0f
        private set

    fun setPriority(priority: Int): LocationRequest = apply { this.priority = priority }

    /**
     * Unlike the library, negatives pass and an unset fastest interval is not reset to a sixth of
     * this one.
     */
    fun setInterval(millis: Long): LocationRequest = apply { this.interval = millis }

    fun setFastestInterval(millis: Long): LocationRequest = apply { this.fastestInterval = millis }

    fun setSmallestDisplacement(meters: Float): LocationRequest = apply { this.smallestDisplacement = meters }

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        const val PRIORITY_LOW_POWER = 104
        const val PRIORITY_NO_POWER = 105

        @JvmStatic
        fun create(): LocationRequest = LocationRequest()
    }
}
