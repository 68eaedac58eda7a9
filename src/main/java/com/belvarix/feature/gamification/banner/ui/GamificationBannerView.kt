/*
 * Shows a banner image inside a constraint layout and exposes the taps on the background and on
 * the dismiss icon as observable streams. The layout is inflated first, and all child lookups come
 * after it.
 */
package com.belvarix.feature.gamification.banner.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import rxclicks.clicks
import io.reactivex.Observable
import com.dorronex.android.R.id as GamificationIds
import com.dorronex.android.R.layout as GamificationLayouts

class GamificationBannerView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Kotlin runs initializers in the order they are declared, so this block must stay above the
     * properties below; their lookups would otherwise find no children.
     */
    init {
        inflate(context, GamificationLayouts.view_gamification_banner, this)
    }

    private val backgroundLazy = lazy {
        findViewById<ImageView>(GamificationIds.banner_background)
    }

    private val backgroundView: ImageView by backgroundLazy

    /**
     * Reading backgroundView here resolves the lazy lookup during construction.
     */
    val backgroundClicks = backgroundView.clicks()
    val dismissClicks: Observable<Any> = findViewById<View>(GamificationIds.dismiss_icon).clicks()

    fun setBanner(bitmap: Bitmap) {
        backgroundView.setImageBitmap(bitmap)
    }
}
