/*
 * Pairs an event payload with the optional Parcelable proxy data that travels with it.
 */
package com.belvarix.feature.cws.root

import android.os.Parcelable

data class ProcessDataWrapper<A>(
        val processData: A, val proxyData: Parcelable?
)
