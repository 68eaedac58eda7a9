/*
 * Acts as a short-lived activity that handles an opened notification and then closes itself.
 * onCreate injects the dependencies and logs the intent's extras. It then decodes the intent
 * twice, independently: once into in-app notification content, which is shown if present or
 * otherwise opens the main app, and once into a message identity, which starts a service only when
 * present. Injection has to come first, because both launch helpers read the lateinit fields.
 */
package com.belvarix.cloudmessage.opening

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import injection.Injector
import javax.inject.Inject
import logging.Logger
import messaging.Decoder
import messaging.InAppNotificationCoder
import messaging.MainAppLauncher
import messaging.NotificationInAppLauncher
import messaging.ServiceLauncher

open class MessageOpenedActivity : AppCompatActivity() {

    @Inject
    lateinit var serviceLauncher: ServiceLauncher

    @Inject
    lateinit var mainAppLauncher: MainAppLauncher

    @Inject
    lateinit var notifcationInAppLauncher: NotificationInAppLauncher

    @Inject
    lateinit var decoder: Decoder

    @Inject
    lateinit var inAppNotificationCoder: InAppNotificationCoder

    private fun launchFromIntent(context: Context, intent: Intent) {
        // Exactly one launcher runs for each intent: null content means no in-app notification
        // could be decoded, so the main app is opened instead.
        val notificationContent = inAppNotificationCoder.decode(intent)
        if (notificationContent != null) {
            notifcationInAppLauncher.launch(context, notificationContent)
        } else {
            mainAppLauncher.launch(context)
        }
    }

    private fun launchServiceFromIntent(context: Context, intent: Intent) {
        // Runs whatever launchFromIntent did; when no identity decodes, nothing is started.
        val messageIdentity = decoder.decode(intent)
        if (messageIdentity != null) {
            serviceLauncher.launch(context, messageIdentity)
        }
    }

    private fun logIntentExtras(intent: Intent) {
        val sb = StringBuilder()
        // When the intent has no extras, the log line still prints, but with an empty listing.
        intent.extras?.keySet()?.forEach { key ->
            sb.append("Key: $key, value: ${intent.extras?.get(key)} ")
        }
        Logger.log("Notification content: $sb")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede the launch helpers, because reading an unassigned lateinit field throws
        // UninitializedPropertyAccessException.
        inject(this)

        // Handles the opened notification and closes right away
        logIntentExtras(intent)
        launchFromIntent(this, intent)
        launchServiceFromIntent(this, intent)

        finish()
    }

    /**
     * Open so that a subclass can replace how the injected fields get assigned.
     */
    open fun inject(activity: Activity) {
        Injector.injectActivity(activity)
    }
}
