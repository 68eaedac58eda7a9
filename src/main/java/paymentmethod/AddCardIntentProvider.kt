/*
 * Wraps the add-card activity's intent factory in an injectable class, so callers get the intent
 * without referring to that activity.
 */
package paymentmethod

import android.app.Activity
import android.content.Intent
import com.belvarix.feature.addcard.AddAdyenCardActivity
import javax.inject.Inject

/**
 * The intent of the add-card screen, started for a result.
 */
class AddCardIntentProvider @Inject constructor() {

    fun createIntent(activity: Activity): Intent = AddAdyenCardActivity.createIntent(activity)
}
