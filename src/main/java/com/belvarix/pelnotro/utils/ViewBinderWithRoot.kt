package com.belvarix.pelnotro.utils

/**
 * A [ViewBinder] for a screen's root view: the screen binds it on resume and unbinds it on pause, and it drives the
 * binders of the views inside it itself.
 */
abstract class ViewBinderWithRoot : ViewBinder()
