/*
 * Keeps the user's business unit as a country code in the preferences and reads it back as
 * BusinessUnit values. Writes go through setBusinessUnit, and every getter returns the same stream
 * object.
 */
package com.belvarix.pelnotro.managers

import com.belvarix.pelnotro.models.BusinessUnit
import common.PreferencesStore
import rx.Observable

/**
 * The business unit (country) that the app serves, as the user chose it; [BusinessUnit.UNKNOWN]
 * until a choice is stored. Each stream emits the current unit, then every change.
 */
class AppManager(private val preferences: PreferencesStore) {

    /**
     * A code that matches no known unit maps to UNKNOWN. distinctUntilChanged then drops repeats,
     * so two unknown codes in a row emit only once.
     */
    private val businessUnits: Observable<BusinessUnit> =
        preferences.preferredRegion().asObservable()
            .map(::unitFor)
            .distinctUntilChanged()

    fun getBusinessUnit(): Observable<BusinessUnit> = businessUnits

    fun getBusinessUnits(): Observable<BusinessUnit> = businessUnits

    fun businessUnitStream(): Observable<BusinessUnit> = businessUnits

    fun businessUnitUpdates(): Observable<BusinessUnit> = businessUnits

    fun businessUnitChanges(): Observable<BusinessUnit> = businessUnits

    fun currentBusinessUnit(): Observable<BusinessUnit> = businessUnits

    fun setBusinessUnit(businessUnit: BusinessUnit) {
        preferences.preferredRegion().set(businessUnit.countryCode)
    }

    /**
     * Matching is exact and case-sensitive, so "no" does not match "NO".
     */
    fun isCountrySupported(countryCode: String?): Boolean =
        BusinessUnit.allBusinessUnits.any { it.countryCode == countryCode }

    private fun unitFor(countryCode: String?): BusinessUnit =
        BusinessUnit.allBusinessUnits.firstOrNull { it.countryCode == countryCode } ?: BusinessUnit.UNKNOWN
}
