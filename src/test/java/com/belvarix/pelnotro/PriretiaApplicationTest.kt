/*
 * Checks how the application reacts to the auth client's sign-in state. After signing in and
 * filling both purchase storages, the accepted terms versions and the member state, signing out
 * empties all of them and withdraws member access. A second test shows that the car wash and fuel
 * storages do not share an entry.
 */
package com.belvarix.pelnotro

import auth.StandInAuthClient
import com.priretia.payment.tac.TacVersions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PriretiaApplicationTest {

    @After
    fun tearDown() = releaseProcessState()

    /**
     * Taken once per test instance; JUnit 4 creates a new instance for each test, so this is
     * always the running test's application.
     */
    private val app = RuntimeEnvironment.getApplication() as PriretiaApplication

    @Test
    fun signingOutClearsPurchasesPaymentPreferencesAndMemberState() {
        val authClient = app.authClient as StandInAuthClient
        authClient.setSignedIn(true)
        assertTrue(app.memberAccess.isAccessAvailable())
        app.carWashPurchaseStorage.write("car wash order")
        app.fuelPurchaseStorage.write("fuel order")
        // Version 2 of the terms is accepted for DK, so a false isAccepted after sign-out shows
        // that the accepted set was reset.
        app.paymentPreferences.tacVersions.set(TacVersions().apply { accept("DK", 2) })
        app.settings!!.memberState().set("member")

        authClient.setSignedIn(false)

        assertFalse(app.memberAccess.isAccessAvailable())
        assertNull(app.carWashPurchaseStorage.read())
        assertNull(app.fuelPurchaseStorage.read())
        assertFalse(app.paymentPreferences.tacVersions.get()!!.isAccepted("DK", 2))
        assertFalse(app.settings!!.memberState().isSet)
    }

    @Test
    fun storagesOfThePurchasesAreSeparate() {
        app.carWashPurchaseStorage.write("car wash order")
        assertNull(app.fuelPurchaseStorage.read())
        assertEquals("car wash order", app.carWashPurchaseStorage.read())
    }
}
