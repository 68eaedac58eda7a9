/*
 * A PaymentException that carries an app string and its Intent.
 */
package com.priretia.payment.fuel

import android.content.Intent

import common.PaymentException

class PaymentAppNotAvailableException(val app: String, val intent: Intent) : PaymentException()
