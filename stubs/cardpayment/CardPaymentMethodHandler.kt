// Stand-in for the checkout SDK's card payment handler (see com.adyen.checkout.core.CheckoutException): its card checkout answers with PaymentMethodHandler.Util.answer, "Refused" unless a test sets it.
package cardpayment

import android.app.Activity
import android.content.Intent
import com.adyen.checkout.core.PaymentMethod
import com.adyen.checkout.core.PaymentMethodHandler
import com.adyen.checkout.core.PaymentReference

/** Opens the provider's card entry for [paymentMethod] of the session [paymentReference]. */
class CardPaymentMethodHandler(val paymentReference: PaymentReference, val paymentMethod: PaymentMethod) : PaymentMethodHandler {
    override fun handlePaymentMethodDetails(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(Intent(PaymentMethodHandler.Util.ACTION_CHECKOUT).putExtra("method", paymentMethod.type), requestCode)
}
