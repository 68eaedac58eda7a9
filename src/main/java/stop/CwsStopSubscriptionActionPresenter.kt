/*
 * Wires the manage view's stop button to the given listener and turns the button on.
 */
package stop

import com.belvarix.feature.cws.subscribtion.view.ManageSubscriptionView
import javax.inject.Inject
import payment.StopActionListener

/** Puts the stop action on the manage view's stop button. */
class CwsStopSubscriptionActionPresenter @Inject constructor() {

    fun bind(view: ManageSubscriptionView, listener: StopActionListener) {
        view.setOnStopSubscriptionClickAction { listener.onStopClicked() }
        view.setStopButtonEnabled(true)
    }
}
