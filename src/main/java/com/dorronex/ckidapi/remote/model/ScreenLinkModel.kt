/*
 * Wraps the link returned by linkForScreen for a screen name, null by default.
 */
package com.dorronex.ckidapi.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class ScreenLinkModel(
    val otLink: String? = null
)
