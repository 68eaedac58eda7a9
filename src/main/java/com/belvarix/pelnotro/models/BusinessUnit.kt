/*
 * Defines a fixed set of country business units, each with a country code, a name string resource,
 * map bounds, legal URLs and a support phone number, and answers per-country feature questions
 * about them. The constructor is private, so the only instances are the eight built in the
 * companion. The feature checks either compare against those constants or test membership in the
 * companion's grouping sets. The companion builds the unit constants first, then its init block
 * derives the unmodifiable list and sets from them.
 */
package com.belvarix.pelnotro.models

import com.dorronex.android.R
import com.belvarix.pelnotro.utils.MapBoundsUtils
import com.belvarix.pelnotro.utils.StringUtils
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Collections
import java.util.Locale

/**
 * Equality is not overridden, so == in the checks below compares references, which works because
 * every instance is one of the companion constants.
 */
class BusinessUnit private constructor(val countryCode: String, val countryNameResource: Int, val bounds: LatLngBounds, private val loyaltyTacUrl: String, val privacyPolicyUrl: String?, val customerSupportPhoneNumber: String?) {

    // A URL equal to DEFAULT_URL is a template that takes the lower-case country code.
    fun getLoyaltyTermsAndConditionsUrl(): String {
        // Compares string content; only UNKNOWN is built with DEFAULT_URL, so it yields the
        // template with "zz" filled in, while every other unit returns its stored URL unchanged.
        return if (DEFAULT_URL == loyaltyTacUrl) {
            String.format(loyaltyTacUrl, countryCode.lowercase(Locale.ROOT))
        } else loyaltyTacUrl
    }

    fun shouldDisplayMobilePaymentsTutorial(): Boolean {
        return this == DENMARK || this == NORWAY || this == SWEDEN || this == ESTONIA || this == LATVIA || this == LITHUANIA || this == POLAND
    }

    fun supportsMobilePayments(): Boolean {
        return this == DENMARK || this == NORWAY || this == SWEDEN || this == ESTONIA || this == POLAND || this == LATVIA
    }

    /**
     * Recomputed on each access: the lower-cased country code fills the %1$s slot, so SWEDEN
     * places "se" right after the "st" path prefix.
     */
    val myMasterCardUrl: String
        get() = String.format("https://secure.sebkort.com/nis/m/st%1\$s/external/t/login/index", countryCode.lowercase(Locale.ROOT))

    fun hasCarRental(): Boolean {
        return this == SWEDEN
    }

    fun hasEasyFuelPromoActive(): Boolean {
        return this == SWEDEN || this == DENMARK
    }

    fun hasMastercard(): Boolean {
        return this == NORWAY || this == SWEDEN
    }

    /**
     * Written as a negative check, so UNKNOWN also returns true here.
     */
    fun hasMobilePaymentCardManagement(): Boolean {
        return this != DENMARK
    }

    /**
     * The set holds all seven named units but not UNKNOWN, so only UNKNOWN returns false.
     */
    fun hasNativeEXTRA(): Boolean {
        return nativeExtraSupport.contains(this)
    }

    fun hasPayWithAppPromoActive(): Boolean {
        return this == SWEDEN
    }

    fun hasPreorderAndPayTab(): Boolean {
        return false
    }

    fun hasPreorderAndPayMenuMore(): Boolean {
        return false
    }

    /**
     * Delegates the emptiness test to StringUtils.isEmpty; UNKNOWN is the only unit constructed
     * with a null privacy policy URL.
     */
    fun hasPrivacyPolicy(): Boolean {
        return !StringUtils.isEmpty(privacyPolicyUrl)
    }

    fun hasTrailerRental(): Boolean {
        return this == NORWAY
    }

    /**
     * True only for NORWAY, SWEDEN and DENMARK, the members added in the init block.
     */
    fun isScandinavia(): Boolean {
        return scandinavianBusinessUnits.contains(this)
    }

    fun shouldDisplayTransactionsOverview(): Boolean {
        return this == DENMARK
    }

    companion object {
        /**
         * Template with a single %1$s slot; UNKNOWN uses it as its loyalty URL, and
         * getLoyaltyTermsAndConditionsUrl recognises it by this exact value.
         */
        const val DEFAULT_URL = "https://www.fuelstation.example/%1\$s"

        val NORWAY = BusinessUnit("NO", R.string.norway, MapBoundsUtils.NORWAY_BOUNDS, "https://fuelstation.example/no/terms", "https://www.fuelstation.example/no/privacy", "(+47) 555 00 100")
        val SWEDEN = BusinessUnit("SE", R.string.sweden, MapBoundsUtils.SWEDEN_BOUNDS, "https://fuelstation.example/se/terms", "https://www.fuelstation.example/se/privacy", "(+46) 555 00 100")
        val DENMARK = BusinessUnit("DK", R.string.denmark, MapBoundsUtils.DENMARK_BOUNDS, "https://fuelstation.example/dk/terms", "https://www.fuelstation.example/dk/privacy", "(+45) 555 00 100")
        val LITHUANIA = BusinessUnit("LT", R.string.lithuania, MapBoundsUtils.LITHUANIA_BOUNDS, "https://fuelstation.example/lt/terms", "https://www.fuelstation.example/lt/privacy", "(+370) 555 00 100")
        val LATVIA = BusinessUnit("LV", R.string.latvia, MapBoundsUtils.LATVIA_BOUNDS, "https://fuelstation.example/lv/terms", "https://www.fuelstation.example/lv/privacy", "(+371) 555 00 100")
        val ESTONIA = BusinessUnit("EE", R.string.estonia, MapBoundsUtils.ESTONIA_BOUNDS, "https://fuelstation.example/ee/terms", "https://www.fuelstation.example/ee/privacy", "(+372) 555 00 100")
        val POLAND = BusinessUnit("PL", R.string.poland, MapBoundsUtils.POLAND_BOUNDS, "https://fuelstation.example/pl/terms", "https://www.fuelstation.example/pl/privacy", "(+48) 555 00 100")
        /**
         * Fallback unit with code ZZ, default bounds and no privacy URL or phone number; it is
         * left out of allBusinessUnits and every grouping set.
         */
        val UNKNOWN = BusinessUnit("ZZ", R.string.unknown, MapBoundsUtils.DEFAULT_BOUNDS, DEFAULT_URL, null, null)

        val allBusinessUnits: List<BusinessUnit>

        var scandinavianBusinessUnits: Set<BusinessUnit>
        var balticBusinessUnits: Set<BusinessUnit>
        var nativeExtraSupport: Set<BusinessUnit>

        /**
         * Companion properties initialise in declaration order, so the unit constants above
         * already exist when this block reads them.
         */
        init {
            val all = listOf(NORWAY, SWEDEN, DENMARK, LITHUANIA, LATVIA, ESTONIA, POLAND)
            allBusinessUnits = Collections.unmodifiableList(all)
            val scandinaviaSet = HashSet<BusinessUnit>()
            scandinaviaSet.add(NORWAY)
            scandinaviaSet.add(SWEDEN)
            scandinaviaSet.add(DENMARK)
            val balticSet = HashSet<BusinessUnit>()
            balticSet.add(LITHUANIA)
            balticSet.add(LATVIA)
            balticSet.add(ESTONIA)
            scandinavianBusinessUnits = Collections.unmodifiableSet(scandinaviaSet)
            balticBusinessUnits = Collections.unmodifiableSet(balticSet)
            // Copies all seven named units, so every unit except UNKNOWN counts as having native
            // EXTRA support.
            val nativeExtraSet = HashSet(all)
            nativeExtraSupport = Collections.unmodifiableSet(nativeExtraSet)
        }
    }
}
