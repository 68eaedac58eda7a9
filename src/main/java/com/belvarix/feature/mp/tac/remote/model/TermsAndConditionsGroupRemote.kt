/*
 * One remote terms group; all four fields are nullable and default to null.
 */
package com.belvarix.feature.mp.tac.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class TermsAndConditionsGroupRemote(
    val groupCodeName: String? = null,
    val name: String? = null,
    val tcContentUrl: String? = null,
    val tcVersionId: String? = null,
)
