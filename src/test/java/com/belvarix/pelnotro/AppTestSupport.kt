package com.belvarix.pelnotro

import com.squareup.picasso.Picasso

/**
 * Android creates the application once per process, Robolectric once per test: the process-wide
 * Picasso instance that the application installs is dropped after each test.
 */
fun releaseProcessState() {
    Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
}
