/*
 * Checks that the push message service registers tokens and shows incoming messages only while the
 * stored consent enables tracking. Consent is written through PreferencesWriter before each call
 * and read by the service when it is called, so the same instance changes behaviour once consent
 * changes. The second test also follows a notification's tap through the opening activity to the
 * in-app message screen.
 */
package com.belvarix.cloudmessage.service

import android.app.NotificationManager
import android.widget.TextView
import com.belvarix.cloudmessage.opening.MessageOpenedActivity
import com.belvarix.cloudmessageui.NotificationActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import consent.ConsentState
import consent.PreferencesWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pushservice.BasePushMessageService

@RunWith(RobolectricTestRunner::class)
class TrackingConsentAwarePushMessageServiceTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun aPushTokenIsRegisteredOnlyOnceTrackingIsConsentedTo() {
        val app = RuntimeEnvironment.getApplication()
        PreferencesWriter(app).write(ConsentState.allDeclined())
        val service = Robolectric.buildService(TrackingConsentAwarePushMessageService::class.java).create().get()

        service.onNewToken("token-1")
        // With every consent declined, no token is stored, so registeredToken reads null.
        assertNull(BasePushMessageService.registeredToken(app))

        PreferencesWriter(app).write(ConsentState(trackingEnabled = true, adsEnabled = false))
        service.onNewToken("token-2")
        assertEquals("token-2", BasePushMessageService.registeredToken(app))
    }

    @Test
    fun aReceivedMessageIsShownOnlyWithTrackingConsentAndItsTapShowsItInTheAppAfterANewerOne() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val message = mapOf("messageId" to "m-1", "deliveryId" to "d-7", "title" to "Fuel discount", "body" to "Ten cents off today")
        PreferencesWriter(app).write(ConsentState.allDeclined())
        val service = Robolectric.buildService(TrackingConsentAwarePushMessageService::class.java).create().get()
        service.onNewToken("token-1")
        service.onMessageReceived(message)
        // Without tracking consent, the message produces no notification.
        assertEquals(0, notifications.allNotifications.size)

        PreferencesWriter(app).write(ConsentState(trackingEnabled = true, adsEnabled = false))
        service.onNewToken("token-2")
        service.onMessageReceived(message)
        // This message has no deliveryId but still yields a notification, giving two in total.
        service.onMessageReceived(mapOf("messageId" to "m-2", "title" to "Car wash", "body" to "Wash for half"))
        assertEquals(2, notifications.allNotifications.size)
        // Notifications are posted under the hash of their messageId, so m-1's notification is
        // found by that hash even after m-2 was posted.
        val tap = shadowOf(notifications.getNotification("m-1".hashCode()).contentIntent).savedIntent
        // Resolving the saved intent checks that a tap goes to the opening activity, not straight
        // to the message screen.
        val target = app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name
        assertEquals(MessageOpenedActivity::class.java.name, target)

        val trampoline = Robolectric.buildActivity(MessageOpenedActivity::class.java, tap).setup().get()
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        assertEquals("Ten cents off today", screen.findViewById<TextView>(R.id.body).text.toString())
    }
}
