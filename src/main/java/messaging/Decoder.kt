/*
 * Pulls two string extras from a notification intent into a MessageIdentity, returning null unless
 * both are present.
 */
package messaging

import android.content.Intent
import javax.inject.Inject

/** Reads the identity of a push message from the extras of an opened notification; null when either part is missing. */
class Decoder @Inject constructor() {

    fun decode(intent: Intent): MessageIdentity? {
        // A missing message id returns null at once, and the delivery id is not read.
        val messageId = intent.getStringExtra(KEY_MESSAGE_ID) ?: return null
        val deliveryId = intent.getStringExtra(KEY_DELIVERY_ID) ?: return null
        return MessageIdentity(messageId, deliveryId)
    }

    /**
     * These keys must match the extras that the notification intent was built with.
     */
    private companion object {
        const val KEY_MESSAGE_ID = "messageId"
        const val KEY_DELIVERY_ID = "deliveryId"
    }
}
