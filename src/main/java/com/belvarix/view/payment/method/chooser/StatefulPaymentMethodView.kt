/*
 * Shows the payment method step: a flipper that switches between loading, error and data panels,
 * the chosen method with an optional chooser, a reserved fuel amount and a proceed button. Callers
 * push state through setState or setData, which stores the method list, fills the chosen method
 * row and flips to the data panel. When several methods exist, tapping the chosen row opens a
 * chooser dialog whose pick is emitted on methodSelected. Proceed and retry taps, and
 * reserved-amount change taps via a registered handler, are passed back out to the caller.
 */
package com.belvarix.view.payment.method.chooser

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.belvarix.carwash.PaymentMethodsState
import com.jakewharton.rxbinding2.view.RxView.clicks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import paymentmethods.PaymentMethodChooserDialog
import com.dorronex.android.R
import paymentmethods.showIn
import viewutil.visible

@Suppress("MemberVisibilityCanBePrivate", "unused")
class StatefulPaymentMethodView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Property initializers run before the init block that inflates the layout, so these lookups
     * are lazy and only resolve on first use, after inflation.
     */
    private val viewFlipperLazy = lazy { findViewById<ViewFlipper>(R.id.view_flipper) }
    private val dataViewLazy =
        lazy { findViewById<LinearLayout>(R.id.mpv_payment_method_data_layout) }
    private val loadingViewLazy = lazy { findViewById<View>(R.id.loading_view) }
    private val errorViewLazy = lazy { findViewById<View>(R.id.error_view) }
    /**
     * Looked up inside the error panel, not the whole view, so the id only has to be unique within
     * that panel.
     */
    private val retryButtonLazy = lazy { errorView.findViewById<Button>(R.id.retry_button) }
    private val viewFlipper by viewFlipperLazy
    private val dataView by dataViewLazy
    private val loadingView by loadingViewLazy
    private val errorView by errorViewLazy
    private val retryButton by retryButtonLazy

    /**
     * Stays null until setOnFuelPresetChangeClickedHandler is called; taps before then are
     * ignored.
     */
    private var onFuelPresetChangeClickedHandler: ((FuelReservationDescriptor) -> Unit)? = null
    /**
     * Assigned only in setData, which runs before setMethodSwitchable installs the click listener,
     * so showMethodChooser can only be reached once this is set.
     */
    private lateinit var uiData: PaymentMethodsUiData

    /**
     * A PublishSubject replays nothing, so a subscriber only sees choices made after it
     * subscribes.
     */
    private val methodSubject = PublishSubject.create<PaymentMethodUiData>()
    val methodSelected: Observable<PaymentMethodUiData> = methodSubject

    // The layout has to be inflated before the child views below are looked up.
    init {
        inflate(context, R.layout.merge_payment_method_view, this)
    }

    private val reservedAmountContainer =
        findViewById<ViewGroup>(R.id.reserved_amount_container)
    private val reservedAmountChangeButton = findViewById<TextView>(R.id.reserved_amount_change_button)
    private val reservedAmountText = findViewById<TextView>(R.id.reserved_amount)

    private val paymentMethodsHeader = findViewById<View>(R.id.paymentMethodsHeader)
    var paymentMethodsHeaderVisible = false
        set(value) {
            field = value
            paymentMethodsHeader.visibility = if (value) View.VISIBLE else View.GONE
        }

    val proceedButton = findViewById<Button>(R.id.proceed_button)
    var proceedVisibility: Boolean = false
        set(value) {
            field = value
            proceedButton.visibility = if (value) View.VISIBLE else View.GONE
        }

    var proceedEnabled = false
        set(value) {
            field = value
            proceedButton.isEnabled = value
        }

    private val chosenMethodView = findViewById<PaymentMethodItemView>(R.id.chosen_method_view)

    private val proceedDescription = findViewById<TextView>(R.id.payment_method_proceed_description)

    val chosenMethod
        get() = chosenMethodView

    val proceedClicks: Observable<Any> = clicks(proceedButton)
    /**
     * Reading retryButton here forces the lazy errorView and retryButton lookups during
     * construction; this works only because the layout was inflated above.
     */
    val retryClicks: Observable<Any> = clicks(retryButton)

    /**
     * Runs after the eager lookups above, so the setters can touch the views. The field behind
     * proceedEnabled is already false, which matches the button being disabled directly here.
     */
    init {
        paymentMethodsHeaderVisible = true
        proceedVisibility = false
        proceedButton.isEnabled = false
    }

    /**
     * Only a switchable row gets a click listener. In the non-switchable case the existing
     * listener is left in place, but the row is made non-clickable.
     */
    private fun setMethodSwitchable(canSwitchMethods: Boolean) {
        if (canSwitchMethods) {
            chosenMethodView.description.setText(R.string.change_payment_method)
            chosenMethodView.description.visibility = View.VISIBLE
            chosenMethodView.setOnClickListener { showMethodChooser() }
            chosenMethodView.dropdown.visibility = View.VISIBLE
            setChosenMethodClickable(true)
        } else {
            chosenMethodView.description.visibility = View.GONE
            chosenMethodView.dropdown.visibility = View.GONE
            setChosenMethodClickable(false)
        }
    }

    private fun setChosenMethod(chosen: PaymentMethodUiData) {
        chosenMethodView.setIcon(chosen.iconResId)
        chosenMethodView.header.text = chosen.getTitle(context)
        proceedButton.text = chosen.getProceedLabel(context)
    }

    /**
     * Resolves the theme's selectableItemBackground attribute to a resource id, so the clickable
     * row uses the theme's touch feedback. Clearing the background removes that feedback.
     */
    private fun setChosenMethodClickable(isClickable: Boolean) {
        if (isClickable) {
            TypedValue().apply {
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
                chosenMethodView.content.setBackgroundResource(this.resourceId)
            }
            chosenMethodView.isClickable = true
        } else {
            chosenMethodView.content.background = null
            chosenMethodView.isClickable = false
        }
    }

    /**
     * uiData must be stored before setMethodSwitchable, because the chooser it enables reads
     * uiData.
     */
    fun setData(data: PaymentMethodsUiData) {
        uiData = data
        setChosenMethod(data.chosenMethod)
        setMethodSwitchable(uiData.hasMultipleMethods)
        showIn(viewFlipper, dataView)
    }

    /**
     * The change button's visibility follows isAmountEditable. Its listener captures this
     * descriptor, so a later call replaces which descriptor is reported.
     */
    fun setFuelReservationPreset(reservedAmountData: FuelReservationDescriptor) {
        reservedAmountChangeButton.apply {
            visibility = reservedAmountData.isAmountEditable.visible()
            setOnClickListener { notifyFuelPresetChangeClicked(reservedAmountData) }
        }
        reservedAmountText.apply {
            text = reservedAmountData.formattedAmount
        }
        setReservedAmountVisible(true)
    }

    /**
     * text is a string resource id. Null hides the description and leaves its old text unchanged.
     */
    fun setPaymentMethodProceedDescription(text: Int?) {
        text?.let { proceedDescription.setText(text) }
        proceedDescription.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    /**
     * Only Success carries data. Loading and Error just flip to their panel and keep the last data
     * panel contents.
     */
    fun setState(state: PaymentMethodsState) {
        when (state) {
            is PaymentMethodsState.Success -> setData(state.data)
            PaymentMethodsState.Loading -> showIn(viewFlipper, loadingView)
            PaymentMethodsState.Error -> showIn(viewFlipper, errorView)
        }
    }

    private fun notifyFuelPresetChangeClicked(fuelReservationDescriptor: FuelReservationDescriptor) {
        this.onFuelPresetChangeClickedHandler?.invoke(fuelReservationDescriptor)
    }

    /**
     * The pick is only emitted here. The shown method changes only when the caller sends new data
     * through setData or setState.
     */
    private fun showMethodChooser() {
        PaymentMethodChooserDialog(context, uiData) {
            methodSubject.onNext(it)
        }.show()
    }

    /**
     * Uses the visible() extension to turn the flag into a visibility value.
     */
    fun setReservedAmountVisible(show: Boolean) {
        reservedAmountContainer.visibility = show.visible()
    }

    fun setOnFuelPresetChangeClickedHandler(handler: (FuelReservationDescriptor) -> Unit) {
        onFuelPresetChangeClickedHandler = handler
    }

}
