/*
 * A frame layout that inflates its whole content from one layout resource when it is created.
 */
package mi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dorronex.android.R

/** The startup screen's content: an invitation to sign in or sign up, which can be skipped. */
class LetsStartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        // attachToRoot true puts the inflated layout directly under this FrameLayout, so the
        // layout's root becomes its child.
        LayoutInflater.from(context).inflate(R.layout.view_lets_start, this, true)
    }
}
