/*
 * A single terms entry that pairs an id with a url string.
 */
package com.dorronex.registration.tc.core.models

import com.dorronex.commons.proguard.Keep

@Keep
data class TermsInfo(
    val id: String,
    val url: String,
)
