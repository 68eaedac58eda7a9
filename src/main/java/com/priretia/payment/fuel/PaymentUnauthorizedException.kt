package com.priretia.payment.fuel

import common.PaymentException

/**
 * Exception informing that current user is no longer authorized to make payments.
 */
open class PaymentUnauthorizedException : PaymentException()
