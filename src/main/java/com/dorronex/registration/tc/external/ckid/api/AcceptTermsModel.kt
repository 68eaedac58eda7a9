/*
 * Request body that lists the terms version ids to accept, serialized under the
 * acceptedTcVersionIds key.
 */
package com.dorronex.registration.tc.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class AcceptTermsModel(@JsonProperty("acceptedTcVersionIds") val tcVersionIds: List<String>)
