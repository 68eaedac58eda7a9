/*
 * The view inflates its layout into itself and holds the four child views; Binder sets their texts
 * once when constructed and, in bindInternal, adds both click subscriptions to the disposable it
 * is given, so disposing it stops the callbacks.
 */
package ee

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R
import com.belvarix.pelnotro.utils.BaseViewBinder
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable

/** The car-wash consumption error screen: a title, a message and up to two buttons, each left out when it has no text. */
class CwcErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    internal val titleView: TextView
    internal val messageView: TextView
    internal val primaryButton: Button
    internal val secondaryButton: Button

    init {
        orientation = VERTICAL
        // Inflated with this view as parent and attached, so the layout's views become its
        // children and the lookups below find them.
        inflate(context, R.layout.view_cwc_error, this)
        titleView = findViewById(R.id.cwc_error_title)
        messageView = findViewById(R.id.cwc_error_message)
        primaryButton = findViewById(R.id.cwc_error_primary_button)
        secondaryButton = findViewById(R.id.cwc_error_secondary_button)
    }

    internal fun showText(view: TextView, textRes: Int?) {
        // Buttons pass through here too, as Button extends TextView; for example, a null
        // secondaryButtonTextRes makes that button GONE, so it takes no space and gets no clicks.
        view.visibility = if (textRes == null) View.GONE else View.VISIBLE
        textRes?.let { view.setText(it) }
    }

    /** Shows the texts and reports the clicks of the two buttons. */
    class Binder(
        private val view: CwcErrorView,
        titleTextRes: Int?,
        messageTextRes: Int?,
        primaryButtonTextRes: Int?,
        secondaryButtonTextRes: Int?,
        private val onPrimaryClick: () -> Unit,
        private val onSecondaryClick: () -> Unit
    ) : BaseViewBinder() {

        init {
            view.showText(view.titleView, titleTextRes)
            view.showText(view.messageView, messageTextRes)
            view.showText(view.primaryButton, primaryButtonTextRes)
            view.showText(view.secondaryButton, secondaryButtonTextRes)
        }

        override fun bindInternal(disposable: CompositeDisposable) {
            disposable.addAll(
                RxView.clicks(view.primaryButton).subscribe { onPrimaryClick() },
                RxView.clicks(view.secondaryButton).subscribe { onSecondaryClick() }
            )
        }
    }
}
