/*
 * A ConstraintLayout that inflates its status layout into itself and lets callers replace the text
 * of the title inside it.
 */
package com.belvarix.feature.cws.purchase.status

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorronex.android.R

class CwsPurchaseStatusView(
  context: Context,
  attrs: AttributeSet?
) : ConstraintLayout(
  context,
  attrs
) {

  private val titleView: TextView

  init {
    inflate(
      context,
      R.layout.view_cws_purchase_status,
      this
    )
    // This lookup must come after inflate, because the title view exists only once the layout is
    // attached.
    titleView = findViewById(R.id.cwsPurchaseStatusTitle)
  }

  fun setTitle(charSequence: CharSequence) {
    titleView.text = charSequence
  }

}
