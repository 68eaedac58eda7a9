/*
 * Holds an error payload: required code and message, plus optional timestamp and unique id.
 */
package com.belvarix.feature.mberrors

import com.dorronex.commons.proguard.Keep

@Keep
data class MBErrorResponse(val errorCode: String,
                           val message: String,
                           val timestamp: String?,
                           val uniqueErrorId: String?)
