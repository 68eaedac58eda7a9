// Stand-in for the push service's delivery tracking (reports of opened messages), which is not rebuilt.
package tracking

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the push service's delivery tracking, which is not rebuilt: it keeps the reported
 * openings (message id, delivery id) in memory and reports each as a success.
 */
class Notifier {

    /** The openings reported, in order. */
    val opened: MutableList<Pair<String, String>> = CopyOnWriteArrayList()

    fun notifyOpened(messageId: String, deliveryId: String, onSuccess: () -> Unit, onFailure: (Throwable) -> Unit) {
        opened.add(messageId to deliveryId)
        onSuccess()
    }
}
