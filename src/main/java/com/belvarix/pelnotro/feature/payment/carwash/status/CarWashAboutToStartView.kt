/*
 * Inflates the about-to-start car wash layout and exposes its animation, title, description and
 * launch button to subclasses, which restyle them in setupViews. Kotlin runs init blocks and
 * property initializers in source order, so the layout is inflated first, then the views are
 * looked up, and setupViews runs last.
 */
package com.belvarix.pelnotro.feature.payment.carwash.status

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.dorronex.android.R
import features.FeatureFlags

/**
 * View to show a car wash that is about to start,
 * with a button to start the wash.
 */
open class CarWashAboutToStartView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    init {
        inflate(context, R.layout.view_payment_car_wash_about_to_start, this)
    }

    /**
     * Each lookup depends on the first init block having already inflated the layout; moving these
     * above it would make the lookups fail.
     */
    protected val constraintLayout: ConstraintLayout =
        findViewById(R.id.main_layout)
    protected val carWashView: LottieAnimationView =
        findViewById(R.id.car_wash_animation_view)
    protected val titleTextView: TextView =
        findViewById(R.id.payment_car_wash_progress_title)
    protected val descriptionTextView: TextView =
        findViewById(R.id.payment_car_wash_progress_description)
    protected val startButton: Button =
        findViewById(R.id.launch_button)

    init {
        setupViews()
    }

    protected open fun setupViews() {
        // A missing feature provider counts as the flag being off.
        val hasTunnelWashFeatureToggle = FeatureFlags.getFeatureProvider()?.hasFeature("tunnel_wash") ?: false

        if (hasTunnelWashFeatureToggle) {
            descriptionTextView.visibility = View.GONE
        }
    }
}
