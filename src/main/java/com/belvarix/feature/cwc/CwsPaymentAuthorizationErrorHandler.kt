/*
 * Turns subscription-usage payment failures into dialogs. invoke checks the exception against
 * twelve known types in order and shows one non-cancelable dialog for the first match. The dialogs
 * go through a DialogLauncher that is created lazily on the first call, bound to the given
 * fragment manager and optional target fragment. The four single-product-available cases get an
 * action dialog with a buy-wash button under REQUEST_CODE_BUY_WASH; the other eight get a plain
 * info dialog under REQUEST_CODE_INFO. Exceptions of any other type match no branch and show
 * nothing.
 */
package com.belvarix.feature.cwc

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import paymenterrors.SubscriptionUsageWithUpsellMonthlyLimitExceededSingleProductAvailableException
import paymenterrors.SubscriptionUsageWithUpsellDeviceLimitExceededException
import paymenterrors.SubscriptionUsageDeviceLimitExceededException
import paymenterrors.SubscriptionUsageDailyLimitExceededException
import paymenterrors.SubscriptionUsageDailyLimitExceededSingleProductAvailableException
import paymenterrors.SubscriptionUsageMonthlyLimitExceededException
import paymenterrors.SubscriptionUsageMonthlyLimitExceededSingleProductAvailableException
import paymenterrors.SubscriptionUsageNoActiveSubscriptionException
import paymenterrors.SubscriptionUsageGenericException
import paymenterrors.SubscriptionUsageWithUpsellDailyLimitExceededException
import paymenterrors.SubscriptionUsageWithUpsellDailyLimitExceededSingleProductAvailableException
import paymenterrors.SubscriptionUsageWithUpsellMonthlyLimitExceededException

import com.dorronex.android.R
import com.lanriria.rx.error.ErrorHandler

import dialoglauncher.DialogLauncher

/**
 * targetFragment defaults to null and is handed unchanged to DialogLauncher along with
 * fragmentManager.
 */
class CwsPaymentAuthorizationErrorHandler(
    fragmentManager: FragmentManager,
    targetFragment: Fragment? = null
) : ErrorHandler {

    /**
     * Lazy, so no DialogLauncher is built unless an error is actually handled. The constructor
     * parameters are captured by this lambda rather than stored as properties.
     */
    private val dialog by lazy { DialogLauncher(fragmentManager, targetFragment) }

    /**
     * Shows at most one dialog per call and returns nothing; the exception is neither rethrown nor
     * logged here.
     */
    override fun invoke(exception: Exception) {
        // The when takes the first matching is-branch, so if any of these exception types extend
        // one another, moving a branch could change which dialog appears. There is no else branch,
        // so an unrelated exception, such as a network error, shows no dialog at all.
        when(exception) {
            is SubscriptionUsageDailyLimitExceededException -> {
                // The daily and monthly limit dialogs share one title and differ only in their
                // message.
                dialog.show(
                    DialogLauncher.DialogSpec.createInfo(
                        requestCode = REQUEST_CODE_INFO,
                        cancelable = false,
                        messageId = R.string.cws_wash_limit_exceeded_message,
                        titleId = R.string.cws_wash_limit_exceeded_title
                    )
                )
            }
            is SubscriptionUsageMonthlyLimitExceededException -> {
                dialog.show(
                    DialogLauncher.DialogSpec.createInfo(
                        requestCode = REQUEST_CODE_INFO,
                        cancelable = false,
                        messageId = R.string.cws_wash_monthly_limit_exceeded_message,
                        titleId = R.string.cws_wash_limit_exceeded_title
                    )
                )
            }
            is SubscriptionUsageWithUpsellDailyLimitExceededSingleProductAvailableException -> {
                // Upsell variants with a single product available offer a buy-wash button and are
                // tagged with REQUEST_CODE_BUY_WASH, not REQUEST_CODE_INFO.
                dialog.show(
                    DialogLauncher.DialogSpec.createWithAction(
                        requestCode = REQUEST_CODE_BUY_WASH,
                        cancelable = false,
                        messageId = R.string.cws_with_upsell_wash_limit_exceeded_with_single_message,
                        titleId = R.string.cws_wash_limit_exceeded_title,
                        positiveButtonText = R.string.cws_wash_limit_exceeded_buy_wash
                    )
                )
            }
            is SubscriptionUsageWithUpsellMonthlyLimitExceededSingleProductAvailableException -> {
                dialog.show(
                    DialogLauncher.DialogSpec.createWithAction(
                        requestCode = REQUEST_CODE_BUY_WASH,
                        cancelable = false,
                        messageId = R.string.cws_with_upsell_wash_monthly_limit_exceeded_with_single_message,
                        titleId = R.string.cws_wash_limit_exceeded_title,
                        positiveButtonText = R.string.cws_wash_limit_exceeded_buy_wash
                    )
                )
            }
            is SubscriptionUsageWithUpsellDailyLimitExceededException -> {
                // Upsell limit cases without a single product fall back to an info dialog with
                // upsell-specific wording and no buy action.
                dialog.show(
                    DialogLauncher.DialogSpec.createInfo(
                        requestCode = REQUEST_CODE_INFO,
                        cancelable = false,
                        messageId = R.string.cws_with_upsell_wash_limit_exceeded_message,
                        titleId = R.string.cws_wash_limit_exceeded_title
                    )
                )
            }
            is SubscriptionUsageWithUpsellMonthlyLimitExceededException -> {
                dialog.show(
                    DialogLauncher.DialogSpec.createInfo(
                        requestCode = REQUEST_CODE_INFO,
                        cancelable = false,
                        messageId = R.string.cws_with_upsell_wash_monthly_limit_exceeded_message,
                        titleId = R.string.cws_wash_limit_exceeded_title
                    )
                )
            }
            is SubscriptionUsageNoActiveSubscriptionException -> {
                // No active subscription uses its own title, unlike the limit cases above.
                dialog.show(
                    DialogLauncher.DialogSpec.createInfo(
                        requestCode = REQUEST_CODE_INFO,
                        cancelable = false,
                        messageId = R.string.cws_wash_no_active_subscription_message,
                        titleId = R.string.cws_wash_no_active_subscription_title
                    )
                )
            }
            is SubscriptionUsageDailyLimitExceededSingleProductAvailableException -> {
                // This is the same buy-wash action dialog as in the upsell single-product cases,
                // but with the non-upsell messages.
                dialog.show(
                    DialogLauncher.DialogSpec.createWithAction(
                        requestCode = REQUEST_CODE_BUY_WASH,
                        cancelable = false,
                        messageId = R.string.cws_wash_limit_exceeded_with_single_message,
                        titleId = R.string.cws_wash_limit_exceeded_title,
                        positiveButtonText = R.string.cws_wash_limit_exceeded_buy_wash
                    )
                )
            }
            is SubscriptionUsageMonthlyLimitExceededSingleProductAvailableException -> {
                dialog.show(
                    DialogLauncher.DialogSpec.createWithAction(
                        requestCode = REQUEST_CODE_BUY_WASH,
                        cancelable = false,
                        messageId = R.string.cws_wash_monthly_limit_exceeded_with_single_message,
                        titleId = R.string.cws_wash_limit_exceeded_title,
                        positiveButtonText = R.string.cws_wash_limit_exceeded_buy_wash
                    )
                )
            }
            is SubscriptionUsageGenericException -> {
                // A generic failure gets its own title and message pair, still shown as a
                // non-cancelable info dialog.
                dialog.show(
                    DialogLauncher.DialogSpec.createInfo(
                        requestCode = REQUEST_CODE_INFO,
                        cancelable = false,
                        messageId = R.string.cws_wash_generic_subscription_message,
                        titleId = R.string.cws_wash_generic_subscription_title
                    )
                )
            }
            is SubscriptionUsageDeviceLimitExceededException -> {
                // The device limit dialogs, with and without upsell, share a title and differ only
                // in their message.
                dialog.show(
                    DialogLauncher.DialogSpec.createInfo(
                        requestCode = REQUEST_CODE_INFO,
                        cancelable = false,
                        messageId = R.string.cws_wash_device_limit_subscription_message,
                        titleId = R.string.cws_wash_device_limit_subscription_title
                    )
                )
            }
            is SubscriptionUsageWithUpsellDeviceLimitExceededException -> {
                dialog.show(
                    DialogLauncher.DialogSpec.createInfo(
                        requestCode = REQUEST_CODE_INFO,
                        cancelable = false,
                        messageId = R.string.cws_with_upsell_wash_device_limit_subscription_message,
                        titleId = R.string.cws_wash_device_limit_subscription_title
                    )
                )
            }
        }

    }

    /**
     * These request codes tag every dialog shown here: 324 for all eight info dialogs and 325 for
     * all four buy-wash dialogs. A returned code can therefore tell only which kind of dialog
     * closed, not which limit was hit.
     */
    companion object {
        private const val REQUEST_CODE_INFO = 324
        private const val REQUEST_CODE_BUY_WASH = 325
    }
}
