/*
 * Tracks, per country code, the highest terms version stored through accept, and answers whether a
 * given version counts as accepted.
 */
package com.priretia.payment.tac

import com.priretia.payment.api.PaymentTac

/**
 * The default linked map keeps first insertion order, so getAllAcceptedVersion lists countries in
 * that order even after a re-accept.
 */
class TacVersions(private val versions: MutableMap<String, Int> = linkedMapOf()) {

    class CountryVersionPair(val countryCode: String, val version: Int)

    fun getAllAcceptedVersion(): List<CountryVersionPair> {
        return versions.map {
            CountryVersionPair(it.key, it.value)
        }
    }

    fun isAccepted(tac: PaymentTac): Boolean = isAccepted(tac.country, tac.version)

    /**
     * A missing country gives false; otherwise stored 3 accepts requested 2 or 3, but not 4.
     */
    fun isAccepted(countryCode: String, acceptedVersion: Int): Boolean {
        val storedVersion = versions[countryCode]
        return storedVersion != null && storedVersion >= acceptedVersion
    }

    /**
     * Overwrites any earlier value, so a lower version can replace a higher one.
     */
    fun accept(countryCode: String, version: Int) {
        versions[countryCode] = version
    }

    fun getVersion(countryCode: String) = versions[countryCode]

}
