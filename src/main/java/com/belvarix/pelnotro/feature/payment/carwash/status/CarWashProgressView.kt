/*
 * Reuses the about-to-start layout for a running wash: its setupViews override paints a gradient
 * background, turns the title, description and animation white, and starts the animation. The
 * override runs from the base class init and replaces the base version, so the description is
 * never hidden here. Callers then feed the time left through setMinutesRemaining.
 */
package com.belvarix.pelnotro.feature.payment.carwash.status

import android.content.Context
import android.graphics.ColorFilter
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dorronex.android.R
import features.FeatureFlags
import com.airbnb.lottie.value.LottieValueCallback
import kotlin.math.max
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath

/**
 * View to show the progress of an active car wash.
 */
class CarWashProgressView(context: Context, attrs: AttributeSet?) :
    CarWashAboutToStartView(context, attrs) {

    /**
     * Applies the specified color to the animation.
     */
    private fun applyColorFilter(color: Int) {
        // Tinting every layer with one filter turns the whole animation a single flat color.
        val colorFilter = SimpleColorFilter(color)

        // Match every path of the animation
        val keyPath = KeyPath("**")
        val colorFilterCallback = LottieValueCallback<ColorFilter>(colorFilter)
        carWashView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, colorFilterCallback)
    }

    override fun setupViews() {
        constraintLayout.setBackgroundResource(R.drawable.car_wash_active_gradient)
        val textColor = ContextCompat.getColor(context, R.color.white)

        val hasTunnelWashFeatureToggle = FeatureFlags.getFeatureProvider()?.hasFeature("tunnel_wash") ?: false
        // The tunnel_wash flag picks between two title strings; no feature provider means the
        // plain title.
        if (hasTunnelWashFeatureToggle)
        {
            titleTextView.setText(R.string.payment_car_wash_progress_title_with_tunnel)
        }
        else
        {
            titleTextView.setText(R.string.payment_car_wash_progress_title)
        }

        titleTextView.setTextColor(textColor)

        // Description shows time remaining, which is nothing
        descriptionTextView.text = null
        descriptionTextView.setTextColor(textColor)

        // The animation takes the same white as the text.
        applyColorFilter(textColor)

        carWashView.playAnimation()
    }

    /**
     * Sets the number of minutes left in the description field.
     */
    fun setMinutesRemaining(minutes: Int?) {
        if (minutes == null) {
            descriptionTextView.text = null
        } else {
            // Clamps to at least one, so 0 or a negative value reads as 1 minute while 5 stays 5;
            // the value both chooses the plural form and fills the format argument.
            val remaining = max(1, minutes)
            val descriptionText = resources.getQuantityString(
                R.plurals.payment_car_wash_progress_remaining, remaining, remaining
            )
            descriptionTextView.text = descriptionText
        }
    }
}
