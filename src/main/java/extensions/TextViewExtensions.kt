/*
 * Two TextView text setters: one skips the assignment when the text is unchanged, and one always
 * assigns.
 */
package extensions

import android.widget.TextView

/**
 * Sets the text only when it differs, so the cursor and layout are left alone otherwise.
 */
fun TextView.bindText(text: CharSequence?) {
    // The texts are compared as plain strings, so a change in styling alone is not applied, and
    // null against null counts as equal.
    if (this.text?.toString() != text?.toString()) {
        this.text = text
    }
}

/**
 * Sets the text of this view.
 */
fun TextView.applyText(text: CharSequence?) {
    this.text = text
}
