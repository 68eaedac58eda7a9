package spans

import android.text.Spannable
import android.text.SpannableStringBuilder

/** Appends [text] set in [style]. */
fun SpannableStringBuilder.appendStyled(text: CharSequence, style: Any): SpannableStringBuilder =
    append(text, style, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
