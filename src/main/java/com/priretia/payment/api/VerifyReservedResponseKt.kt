/*
 * Maps each unauthorized reason to its own exception, which is returned as a
 * PaymentUnauthorizedException, so callers can branch on the exception type. The JvmName
 * annotation names the Java class that holds this top-level extension VerifyReservedResponseKt.
 * The receiver is nullable, so the function can be called on a missing reason. GENERIC, null and
 * any reason not listed in the when all give a plain PaymentUnauthorizedException.
 */
@file:JvmName("VerifyReservedResponseKt")

package com.priretia.payment.api

import paymenterrors.BlockedCardException
import paymenterrors.Card3dNotAuthenticatedException
import paymenterrors.ExpiredCardException
import paymenterrors.GenericWithRetryException
import paymenterrors.InvalidCardException
import paymenterrors.NotEnoughMoneyException
import paymenterrors.NotSavedForNextPaymentException
import paymenterrors.SubscriptionUsageDailyLimitExceededException
import paymenterrors.SubscriptionUsageDailyLimitExceededSingleProductAvailableException
import paymenterrors.SubscriptionUsageDeviceLimitExceededException
import paymenterrors.SubscriptionUsageGenericException
import paymenterrors.SubscriptionUsageMonthlyLimitExceededException
import paymenterrors.SubscriptionUsageMonthlyLimitExceededSingleProductAvailableException
import paymenterrors.SubscriptionUsageNoActiveSubscriptionException
import paymenterrors.SubscriptionUsageWithUpsellDailyLimitExceededException
import paymenterrors.SubscriptionUsageWithUpsellDailyLimitExceededSingleProductAvailableException
import paymenterrors.SubscriptionUsageWithUpsellDeviceLimitExceededException
import paymenterrors.SubscriptionUsageWithUpsellMonthlyLimitExceededException
import paymenterrors.SubscriptionUsageWithUpsellMonthlyLimitExceededSingleProductAvailableException
import paymenterrors.WrongCvcException
import com.priretia.payment.api.PaymentVerificationUnauthorizedReason.*
import com.priretia.payment.fuel.PaymentUnauthorizedException

fun PaymentVerificationUnauthorizedReason?.toPaymentException(): PaymentUnauthorizedException =
    when (this) {
        // GENERIC and the else branch both give the base exception, so a caller cannot tell them
        // apart by type.
        GENERIC -> PaymentUnauthorizedException()
        GENERIC_WITH_RETRY -> GenericWithRetryException()
        // These three card constants are written fully qualified, while the rest rely on the star
        // import. Both forms refer to the same enum.
        PaymentVerificationUnauthorizedReason.BLOCKED_CARD -> BlockedCardException()
        PaymentVerificationUnauthorizedReason.EXPIRED_CARD -> ExpiredCardException()
        PaymentVerificationUnauthorizedReason.INVALID_CARD -> InvalidCardException()
        CARD_3D_NOT_AUTHENTICATED -> Card3dNotAuthenticatedException()
        NOT_ENOUGH_MONEY -> NotEnoughMoneyException()
        WRONG_CVC -> WrongCvcException()
        NOT_SAVED_FOR_NEXT_PAYMENT -> NotSavedForNextPaymentException()
        // Each subscription usage reason below gets its own exception. WITH_UPSELL forms exist for
        // the device, daily and monthly limits and for the two single-product cases, but not for
        // GENERIC or NO_ACTIVE_SUBSCRIPTION.
        SUBSCRIPTION_USAGE_DAILY_LIMIT_EXCEEDED -> SubscriptionUsageDailyLimitExceededException()
        SUBSCRIPTION_USAGE_MONTHLY_LIMIT_EXCEEDED -> SubscriptionUsageMonthlyLimitExceededException()
        SUBSCRIPTION_USAGE_DAILY_LIMIT_EXCEEDED_SINGLE_PRODUCT_AVAILABLE -> SubscriptionUsageDailyLimitExceededSingleProductAvailableException()
        SUBSCRIPTION_USAGE_MONTHLY_LIMIT_EXCEEDED_SINGLE_PRODUCT_AVAILABLE -> SubscriptionUsageMonthlyLimitExceededSingleProductAvailableException()
        SUBSCRIPTION_USAGE_NO_ACTIVE_SUBSCRIPTION -> SubscriptionUsageNoActiveSubscriptionException()
        SUBSCRIPTION_USAGE_GENERIC -> SubscriptionUsageGenericException()
        SUBSCRIPTION_USAGE_DEVICE_LIMIT_EXCEEDED -> SubscriptionUsageDeviceLimitExceededException()
        SUBSCRIPTION_USAGE_WITH_UPSELL_DEVICE_LIMIT_EXCEEDED -> SubscriptionUsageWithUpsellDeviceLimitExceededException()
        SUBSCRIPTION_USAGE_WITH_UPSELL_DAILY_LIMIT_EXCEEDED -> SubscriptionUsageWithUpsellDailyLimitExceededException()
        SUBSCRIPTION_USAGE_WITH_UPSELL_MONTHLY_LIMIT_EXCEEDED -> SubscriptionUsageWithUpsellMonthlyLimitExceededException()
        SUBSCRIPTION_USAGE_WITH_UPSELL_DAILY_LIMIT_EXCEEDED_SINGLE_PRODUCT_AVAILABLE ->
            SubscriptionUsageWithUpsellDailyLimitExceededSingleProductAvailableException()
        SUBSCRIPTION_USAGE_WITH_UPSELL_MONTHLY_LIMIT_EXCEEDED_SINGLE_PRODUCT_AVAILABLE ->
            SubscriptionUsageWithUpsellMonthlyLimitExceededSingleProductAvailableException()
        else -> PaymentUnauthorizedException()
    }
