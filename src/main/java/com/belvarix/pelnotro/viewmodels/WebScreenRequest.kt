package com.belvarix.pelnotro.viewmodels

/** A web page the More screen asks to open: its address, and the analytics path tracked when it opens. */
data class WebScreenRequest(val message: String, val trackingPath: String? = null)
