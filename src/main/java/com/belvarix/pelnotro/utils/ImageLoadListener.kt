/*
 * Picasso calls onImageLoadFailed for each failure. The URI, which may be null, is logged together
 * with the exception.
 */
package com.belvarix.pelnotro.utils

import android.net.Uri
import com.squareup.picasso.Picasso
import logging.Logger

/** Logs the images that Picasso fails to load. */
class ImageLoadListener : Picasso.Listener {
    override fun onImageLoadFailed(picasso: Picasso, uri: Uri?, exception: Exception) {
        Logger.e(exception, "Image load failed: $uri")
    }
}
