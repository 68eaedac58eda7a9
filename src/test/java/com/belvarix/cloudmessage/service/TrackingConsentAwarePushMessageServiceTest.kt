package com.belvarix.cloudmessage.service

import com.belvarix.pelnotro.releaseProcessState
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
        assertNull(BasePushMessageService.registeredToken(app))

        PreferencesWriter(app).write(ConsentState(trackingEnabled = true, adsEnabled = false))
        service.onNewToken("token-2")
        assertEquals("token-2", BasePushMessageService.registeredToken(app))
    }
}
