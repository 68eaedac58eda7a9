/*
 * One named group of terms, with each TermsInfo looked up by a string key.
 */
package com.dorronex.registration.tc.core.models

import com.dorronex.commons.proguard.Keep

@Keep
data class TermsGroup(
    val id: String,
    val name: String,
    val terms: Map<String, TermsInfo>,
    val fullName: String,
)
