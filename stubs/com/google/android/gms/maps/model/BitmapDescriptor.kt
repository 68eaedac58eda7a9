package com.google.android.gms.maps.model

/** Stand-in for the map library's marker image (the map library is not run under Robolectric): a drawable resource id, or a plain colour for cluster markers. */
class BitmapDescriptor internal constructor(internal val resourceId: Int, internal val color: Int = 0)
