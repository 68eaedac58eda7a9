// Stand-in for the checkout SDK's internal checkout method (see com.adyen.checkout.core.CheckoutException).
package com.adyen.checkout.ui.internal.common.model

import com.adyen.checkout.core.PaymentMethod

/** One method of a session. */
class CheckoutMethod(val paymentMethod: PaymentMethod)
