/*
 * Reports in the background that a notification was opened. The companion's launch puts the
 * message and delivery ids into an intent and enqueues it. onHandleWork later gives that intent to
 * the injected decoder and passes the decoded ids to notifier.notifyOpened. onCreate injects
 * before any work is handled. When no identity can be decoded from an intent, only the "Handle
 * intent" line is logged and the work is dropped.
 */
package com.belvarix.cloudmessage.opening

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import injection.Injector
import javax.inject.Inject
import logging.Logger
import messaging.Decoder
import messaging.MessageIdentity
import tracking.Notifier

open class NotificationOpenedNotifierJobService : JobIntentService() {

    @Inject
    lateinit var decoder: Decoder

    @Inject
    lateinit var notifier: Notifier

    override fun onHandleWork(intent: Intent) {
        Logger.log("Handle intent")
        val messageIdentity = decoder.decode(intent)

        if (messageIdentity != null) {
            Logger.log("Notify message opened messageId [${messageIdentity.messageId}] deliveryId:[${messageIdentity.deliveryId}]")

            // The outcome is only logged through the two callbacks, and nothing here retries a
            // failure.
            notifier.notifyOpened(
                messageId = messageIdentity.messageId,
                deliveryId = messageIdentity.deliveryId,
                onSuccess = { Logger.log("Notified success") },
                onFailure = { error -> Logger.error(error, "Notified failed") }
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The service's onCreate runs before onHandleWork, so decoder and notifier are assigned
        // before they are used.
        inject()
    }

    open fun inject() {
        Injector.injectService(this)
    }

    companion object {
        fun launch(context: Context, messageIdentity: MessageIdentity) {
            val intent = Intent(context, NotificationOpenedNotifierJobService::class.java).apply {
                // These extras are the only data onHandleWork receives, through decoder.decode.
                putExtra("messageId", messageIdentity.messageId)
                putExtra("deliveryId", messageIdentity.deliveryId)
            }

            // 3030 is the job ID, and enqueueWork expects the same ID every time this service
            // class is enqueued.
            JobIntentService.enqueueWork(context, NotificationOpenedNotifierJobService::class.java, 3030, intent)
        }
    }
}
