/*
 * Wraps a private SharedPreferences file in RxSharedPreferences and hands out typed Preference
 * handles for a device id, tutorial flags, per-country fuel presets and terms versions. The device
 * id is created once, when the first instance is built, and persisted, so later instances reuse
 * it.
 */
package com.priretia.payment.fuel

import android.content.Context

import com.priretia.payment.tac.TacVersions

import java.util.UUID

import adapters.ObjectAdapter

import fuelpreset.FuelPresetPerCountry

import com.f2prateek.rx.preferences.Preference
import com.f2prateek.rx.preferences.RxSharedPreferences

class PaymentPreferences(private val context: Context) {

    private val rxPreferences = RxSharedPreferences.create(context.getSharedPreferences("paymentPreferences2", Context.MODE_PRIVATE))
    private val preferredPaymentMethod = rxPreferences.getString("paymentMethod")
    private val recentProcessId = rxPreferences.getString("recentProcessId", null)
    /**
     * At construction, if no id is stored yet, a random UUID string is written, so every later
     * read and every later instance sees the same value.
     */
    val deviceId = rxPreferences.getString("deviceId", null).also { deviceId ->
        if (!deviceId.isSet) {
            deviceId.set(UUID.randomUUID().toString())
        }
    }

    val mobileTutorialShown: Preference<Boolean> = rxPreferences.getBoolean("mobilePaymentsTutorialShown", false)
    val fiscalTutorialShown: Preference<Boolean> = rxPreferences.getBoolean("fiscalMobilePaymentsTutorialShown", false)

    /**
     * A getter, so each read builds a fresh Preference wrapper; an empty FuelPresetPerCountry is
     * returned when nothing is stored.
     */
    val fuelPresetPerCountry: Preference<FuelPresetPerCountry>
        get() = rxPreferences.getObject("fuelPresetPerCountry", FuelPresetPerCountry(), ObjectAdapter(FuelPresetPerCountry::class.java))

    /**
     * Built anew on each read, like fuelPresetPerCountry; stored under the tacPerCountry key, with
     * an empty TacVersions returned when nothing is stored.
     */
    val tacVersions: Preference<TacVersions>
        get() = rxPreferences.getObject("tacPerCountry", TacVersions(), ObjectAdapter(TacVersions::class.java))

    companion object
}
