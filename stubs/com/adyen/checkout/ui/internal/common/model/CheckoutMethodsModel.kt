// Stand-in for the checkout SDK's internal model of a session's methods (see com.adyen.checkout.core.CheckoutException).
package com.adyen.checkout.ui.internal.common.model

/** The methods a session offers. */
class CheckoutMethodsModel(val methods: List<CheckoutMethod>)
