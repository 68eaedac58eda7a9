/*
 * A clickable action item with an image and a label that switches between an active and an
 * inactive look. Its image, text, active state and colors come from XML attributes read in the
 * constructor. refreshView then applies this state, and setActive and setText change it and call
 * refreshView again. When inactive, the image is tinted, the text takes the inactive color and
 * clicks are disabled.
 */
package com.belvarix.pelnotro.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dorronex.android.R

class StationCardActionView : LinearLayout {

    /**
     * True by default. The same value is the fallback when the active attribute is absent.
     */
    private var active = true
    private var imageRes: Int
    private var text: String?

    private var textColor: Int //active only
    private var inactiveTextColor: Int
    private var inactiveImageTint: Int


    private val imageView: AppCompatImageView
    private val textView: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_station_card_action_view, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StationCardActionView)

        // 0 means no image attribute was given. In that case refreshView leaves the image view's
        // current drawable in place.
        imageRes = typedArray.getResourceId(R.styleable.StationCardActionView_imageRes, 0)
        text = typedArray.getString(R.styleable.StationCardActionView_text)

        active = typedArray.getBoolean(R.styleable.StationCardActionView_active, active)

        textColor = typedArray.getColor(R.styleable.StationCardActionView_textColor, ContextCompat.getColor(context, R.color.black))
        inactiveTextColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.gray_light))
        inactiveImageTint = typedArray.getColor(2, ContextCompat.getColor(context, R.color.gray_light))

        imageView = findViewById(R.id.image)
        textView = findViewById(R.id.text)

        // Recycled only after every attribute has been read. The views are found before
        // refreshView needs them.
        typedArray.recycle()

        refreshView()
    }

    private fun refreshView() {
        textView.text = text

        if (imageRes != 0) {
            imageView.setImageResource(imageRes)
        }

        // Clearing the filter removes any tint set while inactive, so switching back restores the
        // image's original colors.
        if (active) {
            imageView.clearColorFilter()
            textView.setTextColor(textColor)

            isClickable = true
        } else {
            imageView.setColorFilter(inactiveImageTint);
            textView.setTextColor(inactiveTextColor)

            isClickable = false
        }
    }

    fun setActive(active: Boolean) {
        this.active = active

        refreshView()
    }

    /**
     * Resolves the resource to a string right away, so text always holds plain text, as it does
     * when it comes from the XML attribute.
     */
    fun setText(@StringRes textRes: Int) {
        this.text = getContext().getString(textRes)

        refreshView()
    }

    fun isActive() = active
}
