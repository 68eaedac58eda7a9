/*
 * Delegates to ContextCompat.getColor, so the given context decides which theme and configuration
 * the colour resolves with.
 */
package utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Resolves colour resources to colour values.
 */
object ColorUtils {

    fun getColor(@ColorRes colorRes: Int, context: Context): Int = ContextCompat.getColor(context, colorRes)
}
