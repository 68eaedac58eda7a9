/*
 * Singleton terms type that passes the identifier WASH to TacType.
 */
package com.belvarix.feature.mp.tac.domain.model

import com.dorronex.commons.proguard.Keep

import tac.TacType

@Keep
object WashTacType : TacType("WASH")
