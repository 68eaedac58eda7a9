/*
 * Subclasses AndroidX FileProvider unchanged, adding only an empty named companion object.
 */
package com.belvarix.pelnotro.utils

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider() {
    companion object Companion
}
