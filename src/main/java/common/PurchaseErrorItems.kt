package common

import com.belvarix.pelnotro.views.ErrorDisplayItem
import com.dorronex.android.R

/** The dialog shown when the purchase summary can't be had; its button runs the given action. */
fun summaryUnavailableErrorItem(action: () -> Unit): ErrorDisplayItem = ErrorDisplayItem(
    titleRes = R.string.payment_error_summary_unavailable_title,
    messageRes = R.string.payment_error_summary_unavailable_message,
    okAction = action,
    cancelable = false
)

/** The dialog shown when the pump could not be unlocked: retry or cancel the purchase. */
fun unlockPumpErrorItem(onPositiveClickAction: () -> Unit, onNegativeClickAction: () -> Unit): ErrorDisplayItem =
    ErrorDisplayItem(
        titleRes = R.string.payment_error_unlock_pump_title,
        messageRes = R.string.payment_error_unlock_pump_message,
        okRes = R.string.payment_error_unlock_pump_retry,
        okAction = onPositiveClickAction,
        cancelRes = R.string.payment_error_unlock_pump_cancel,
        cancelAction = onNegativeClickAction,
        cancelable = false
    )
