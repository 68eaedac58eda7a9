package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition

/** Stand-in for the map library's camera update (the map library is not run under Robolectric): turns a camera position into the next one. */
class CameraUpdate internal constructor(internal val move: (CameraPosition) -> CameraPosition)
