/*
 * Inflates the sunset layout and exposes its three buttons as LiveData that emit Unit on each
 * click. The state methods switch visibility among the loading, content and error views; each
 * changes only the views it names.
 */
package com.belvarix.pelnotro.feature.sunset

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorronex.android.R

/** The sunset screen: the store link, the driver's log export pane, and the loading and error states. */
class AppSunsetView(context: Context) : FrameLayout(context) {

    /**
     * This block must stay above the property initializers, since Kotlin runs them in order and
     * the findViewById calls below need the inflated layout.
     */
    init {
        inflate(context, R.layout.view_app_sunset, this)
    }

    private val content: View = findViewById(R.id.app_sunset_content)
    private val loading: View = findViewById(R.id.app_sunset_loading)
    private val error: View = findViewById(R.id.app_sunset_error)
    private val driversLogPane: View = findViewById(R.id.app_sunset_drivers_log_pane)

    val getAppButton: LiveData<Unit> = clicksOf(R.id.app_sunset_get_app_button)
    val tryAgainButton: LiveData<Unit> = clicksOf(R.id.app_sunset_try_again_button)
    val exportDriversLogButton: LiveData<Unit> = clicksOf(R.id.app_sunset_export_drivers_log_button)

    /**
     * Clicks arrive on the main thread, so setting value directly is allowed; an observer attached
     * later also receives the last click.
     */
    private fun clicksOf(id: Int): LiveData<Unit> = MutableLiveData<Unit>().also { clicks ->
        findViewById<View>(id).setOnClickListener { clicks.value = Unit }
    }

    /**
     * Leaves content as it is.
     */
    fun showLoadingState() {
        loading.visibility = View.VISIBLE
        error.visibility = View.GONE
    }

    /**
     * Leaves the error view as it is.
     */
    fun hideLoadingState() {
        loading.visibility = View.GONE
        content.visibility = View.VISIBLE
    }

    /**
     * Hides both content and loading, so only the error view remains.
     */
    fun showErrorState() {
        loading.visibility = View.GONE
        content.visibility = View.GONE
        error.visibility = View.VISIBLE
    }

    fun setDriversLogPaneVisible(visible: Boolean) {
        driversLogPane.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
