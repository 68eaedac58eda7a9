/*
 * Renders the launch panel of a car wash payment step from a CarWashStepState.Launch and exposes
 * the panel's user input as RxJava 2 streams. The layout is inflated in the first init block, and
 * every later property that touches a child view depends on that, because Kotlin runs initializers
 * and init blocks in declaration order. bindState first fills the title and description texts for
 * the stay-in or stay-out mode, then sets visibility, icon and button label for the launch status.
 * With a single bay a tinted status icon is shown, and with several bays a bay list backed by
 * StandsAdapter takes its place.
 */
package com.belvarix.pelnotro.feature.payment.carwash

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorronex.android.R
import com.belvarix.carwash.progress.CarWashStepState
import com.belvarix.carwash.progress.Status
import com.belvarix.carwash.progress.StayInOutMode
import com.belvarix.pelnotro.utils.SharedThrottleFirst
import com.belvarix.pelnotro.views.adapters.ItemSize
import com.belvarix.pelnotro.views.adapters.StandsAdapter
import com.priretia.payment.fuel.pump.StandUiData

import com.jakewharton.rxbinding2.view.RxView

import rxinterop.toV2Observable

import io.reactivex.Observable

import java.util.Locale

import utils.ColorUtils

class CarWashLaunchSectionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Child lookups are lazy because the children exist only after the layout is inflated below;
     * resolving any of these before the first init block runs would find nothing.
     */
    private val mainContent: LinearLayout by lazy { findViewById<LinearLayout>(R.id.main_content) }
    private val statusImageView: ImageView by lazy { findViewById<ImageView>(R.id.status_image_view) }
    private val availableTitleView: TextView by lazy { findViewById<TextView>(R.id.wash_bay_available_title) }
    private val busyTitleView: TextView by lazy { findViewById<TextView>(R.id.wash_bay_busy_title) }
    private val availableDescriptionView: TextView by lazy { findViewById<TextView>(R.id.wash_bay_available_description) }
    private val busyDescriptionView: TextView by lazy { findViewById<TextView>(R.id.wash_bay_busy_description) }
    private val baysRecyclerView: RecyclerView by lazy { findViewById(R.id.bays_recycler_view) as RecyclerView }

    val launchButton: Button by lazy { findViewById<Button>(R.id.launch_button) }
    val cancelButton: Button by lazy { findViewById<Button>(R.id.cancel_button) }

    /**
     * Runs before standsAdapter and the click streams are initialized because it is declared above
     * them; moving those properties above this block would make their view lookups find nothing.
     */
    init {
        View.inflate(context, R.layout.view_payment_car_wash_launch_section, this)
    }

    /**
     * The adapter attaches itself to the bay list as soon as it is built, so the setData calls in
     * the status methods fill the visible RecyclerView.
     */
    private val standsAdapter = StandsAdapter(ItemSize.SMALL).apply {
        baysRecyclerView.adapter = this
    }

    /**
     * Emits the Int values from the adapter's itemSelected stream, converted to an RxJava 2
     * Observable for callers.
     */
    val onWashpointClicked: Observable<Int> = standsAdapter.itemSelected.toV2Observable()

    // One throttle instance shared by both buttons
    private val sharedThrottleFirst = SharedThrottleFirst<Any>()

    /**
     * Both click streams are lifted through the same SharedThrottleFirst, so whatever throttling
     * state it keeps covers taps on either button together.
     */
    val onStartClick: Observable<Any> = RxView.clicks(launchButton).lift(sharedThrottleFirst)
    val onCancelClick: Observable<Any> = RxView.clicks(cancelButton).lift(sharedThrottleFirst)

    init {
        // Animates size changes of main_content when children switch between GONE and VISIBLE,
        // such as the status icon and the bay list; this relies on the inflated layout having
        // given mainContent a LayoutTransition.
        mainContent.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    /**
     * Sets only texts, not visibility; the status method that bindState calls afterwards decides
     * which title and description pair is shown.
     */
    private fun showStayInStatus(multiposition: Boolean) {
        if (multiposition) {
            availableTitleView.setText(R.string.payment_car_wash_choose_washing_bay)
            // The description resource is a format string whose argument is the start wash label
            // in upper case, so it names the same action as the launch button text.
            availableDescriptionView.text =
                    String.format(
                            Locale.getDefault(),
                            resources.getString(R.string.payment_car_wash_launch_status_multiple_bays_stay_in_available_description),
                            resources.getString(R.string.payment_car_wash_start_wash).uppercase(Locale.getDefault()))

            busyTitleView.setText(R.string.payment_car_wash_launch_status_multiple_bays_stay_in_busy_title)
            busyDescriptionView.setText(R.string.payment_car_wash_launch_status_multiple_bays_stay_in_busy_description)
        } else {
            availableTitleView.setText(R.string.payment_car_wash_launch_status_available_title)
            availableDescriptionView.setText(R.string.payment_car_wash_launch_status_available_description)

            busyTitleView.setText(R.string.payment_car_wash_bay_occupied)
            busyDescriptionView.setText(R.string.payment_car_wash_launch_status_busy_description)
        }
    }

    /**
     * Same as showStayInStatus except that the multi-bay busy description uses the generic busy
     * text instead of the stay-in one.
     */
    private fun showStayOutStatus(multiposition: Boolean) {
        if (multiposition) {
            availableTitleView.setText(R.string.payment_car_wash_choose_washing_bay)
            // Reuses the stay-in format string for the multi-bay available description.
            availableDescriptionView.text =
                    String.format(
                            Locale.getDefault(),
                            resources.getString(R.string.payment_car_wash_launch_status_multiple_bays_stay_in_available_description),
                            resources.getString(R.string.payment_car_wash_start_wash).uppercase(Locale.getDefault()))

            busyTitleView.setText(R.string.payment_car_wash_launch_status_multiple_bays_stay_in_busy_title)
            busyDescriptionView.setText(R.string.payment_car_wash_launch_status_busy_description)
        } else {
            availableTitleView.setText(R.string.payment_car_wash_launch_status_available_title)
            availableDescriptionView.setText(R.string.payment_car_wash_launch_status_available_description)

            busyTitleView.setText(R.string.payment_car_wash_bay_occupied)
            busyDescriptionView.setText(R.string.payment_car_wash_launch_status_busy_description)
        }
    }

    /**
     * With several bays the list replaces the icon and receives the current wash points; with one
     * bay the icon is tinted with the highlight color. Busy texts become INVISIBLE rather than
     * GONE, so they keep their space in the layout.
     */
    private fun showAvailableStatus(multiposition: Boolean, washPoints: List<StandUiData>) {
        if (multiposition) {
            statusImageView.visibility = View.GONE
            baysRecyclerView.visibility = View.VISIBLE
            standsAdapter.setData(washPoints)
        } else {
            statusImageView.visibility = View.VISIBLE
            baysRecyclerView.visibility = View.GONE
            statusImageView.setColorFilter(ColorUtils.getColor(R.color.primary_highlight, context))
            statusImageView.setImageResource(R.drawable.ic_car_wash_medium)
        }
        availableTitleView.visibility = View.VISIBLE
        availableDescriptionView.visibility = View.VISIBLE
        busyTitleView.visibility = View.INVISIBLE
        busyDescriptionView.visibility = View.INVISIBLE
        launchButton.setText(R.string.payment_car_wash_start_wash)
    }

    /**
     * With several bays the available texts stay visible next to the bay list, where the user
     * picks a bay; only with a single bay are the busy texts and the black-tinted busy icon shown.
     */
    private fun showBusyStatus(multiposition: Boolean, washPoints: List<StandUiData>) {
        if (multiposition) {
            statusImageView.visibility = View.GONE
            baysRecyclerView.visibility = View.VISIBLE
            standsAdapter.setData(washPoints)
            availableTitleView.visibility = View.VISIBLE
            availableDescriptionView.visibility = View.VISIBLE
            busyTitleView.visibility = View.INVISIBLE
            busyDescriptionView.visibility = View.INVISIBLE
        } else {
            statusImageView.visibility = View.VISIBLE
            baysRecyclerView.visibility = View.GONE
            statusImageView.setColorFilter(ColorUtils.getColor(R.color.black, context))
            statusImageView.setImageResource(R.drawable.ic_vacant_car_wash_busy)
            availableTitleView.visibility = View.INVISIBLE
            availableDescriptionView.visibility = View.INVISIBLE
            busyTitleView.visibility = View.VISIBLE
            busyDescriptionView.visibility = View.VISIBLE
        }
        launchButton.setText(R.string.payment_car_wash_start_wash)
    }

    /**
     * Ignores multiposition and the wash points: the bay list is hidden in every case. It
     * overwrites the busy title set by the mode methods but keeps the busy description they chose.
     */
    private fun showClaimedStatus() {
        statusImageView.visibility = View.VISIBLE
        baysRecyclerView.visibility = View.GONE
        statusImageView.setColorFilter(ColorUtils.getColor(R.color.primary_highlight, context))
        statusImageView.setImageResource(R.drawable.ic_car_wash_medium)
        launchButton.setText(R.string.payment_car_wash_claimed)
        busyTitleView.setText(R.string.payment_car_wash_launch_status_single_bay_stay_out_claimed_title)
        availableTitleView.visibility = View.INVISIBLE
        availableDescriptionView.visibility = View.INVISIBLE
        busyTitleView.visibility = View.VISIBLE
        busyDescriptionView.visibility = View.VISIBLE
    }

    /**
     * Mode texts must be applied before the status, because showClaimedStatus replaces
     * busyTitleView's text; in the reverse order the mode text would overwrite the claimed title.
     * For example, OUT with one bay and CLAIMED first sets the occupied title, then the claimed
     * title replaces it.
     */
    fun bindState(state: CarWashStepState.Launch) {
        // A mode other than IN or OUT leaves the texts from the previous bind in place.
        when (state.inOutMode) {
            StayInOutMode.IN -> showStayInStatus(state.multiposition)
            StayInOutMode.OUT -> showStayOutStatus(state.multiposition)
            else -> {
            }
        }

        // A status other than the three handled leaves visibility, icon and button text as the
        // previous bind left them.
        when (state.launchStatus) {
            Status.AVAILABLE -> showAvailableStatus(state.multiposition, state.washpoints)
            Status.BUSY -> showBusyStatus(state.multiposition, state.washpoints)
            Status.CLAIMED -> showClaimedStatus()
            else -> {
            }
        }
    }
}
