/*
 * Holds what the offers screen needs: subscription plans, a supported-sites link, car wash
 * programs, station, country, stay-in/out type and a single-wash minimum price. The public
 * constructor takes domain types and converts plans, stay-in/out type and price into
 * parcel-friendly forms. The getters convert them back on each read. writeToParcel and the private
 * parcel constructor handle fields in the same fixed order. Nullable lists need a presence flag
 * before their count.
 */
package com.belvarix.feature.cwc.ui.offers.ui

import android.os.Parcel
import android.os.Parcelable

import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan

import cwsplan.CwsPlan2
import cwsplan.CwsPlanMapper
import subscriptionparcels.Price

import planpricing.PlanPrice

// Plans, stay-in/out type and price are kept in their parcelable form and exposed mapped below.
data class CwsConsumeOffersBundle(
        private val plans: List<CwsPlan2>,
        val cwsSitesUrl: String?,
        val showSupportedSites: Boolean,
        val programs: List<CarWashProgram>?,
        val stationId: Long,
        val country: String?,
        private val stayInOutType: String?,
        private val singleWashMinPrice: Price?) : Parcelable {

    /**
     * Plans go through CwsPlanMapper.toParcelable, the enum is reduced to its serializedName, and
     * the price goes through Price.toParcel. A null stay-in/out type or price stays null.
     */
    constructor(plans: List<CwsPlan>,
                cwsSitesUrl: String?,
                showSupportedSites: Boolean,
                programs: List<CarWashProgram>?,
                stationId: Long,
                country: String?,
                stayInOutType: StayInOutType?,
                singleWashMinPrice: PlanPrice?) : this(
            plans = plans.map { CwsPlanMapper.toParcelable(it) },
            cwsSitesUrl = cwsSitesUrl,
            showSupportedSites = showSupportedSites,
            programs = programs,
            stationId = stationId,
            country = country,
            stayInOutType = stayInOutType?.serializedName,
            singleWashMinPrice = singleWashMinPrice?.let(Price.Companion::toParcel)
    )

    override fun describeContents() = 0

    /**
     * Each access maps every stored plan again, so it returns a new list on every call.
     */
    val cwsPlans: List<CwsPlan> get() = this.plans.map(CwsPlanMapper::toCwsPlan)

    val singleWashPrice: PlanPrice? get() = this.singleWashMinPrice?.let(Price.Companion::toDomain)

    /**
     * The stored string goes back through StayInOutType.fromString, the counterpart of the
     * serializedName used in the domain constructor.
     */
    val stayInOut: StayInOutType? get() = this.stayInOutType?.let { StayInOutType.fromString(it) }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(plans.size)
        plans.forEach { out.writeParcelable(it, flags) }
        out.writeString(cwsSitesUrl)
        // The boolean is written as an int, and the parcel constructor reads any non-zero value as
        // true.
        out.writeInt(if (showSupportedSites) 1 else 0)
        // Because programs is nullable, a 0/1 presence flag comes before the count. A null list
        // writes only the 0, while an empty list writes 1 and then 0. For example, two programs
        // write 1, 2, then both entries.
        if (programs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(programs.size)
            programs.forEach { out.writeParcelable(it, flags) }
        }
        out.writeLong(stationId)
        out.writeString(country)
        out.writeString(stayInOutType)
        // writeParcelable accepts a null price, and readParcelable returns null for it on the way
        // back.
        out.writeParcelable(singleWashMinPrice, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CwsConsumeOffersBundle> = object : Parcelable.Creator<CwsConsumeOffersBundle> {
            override fun createFromParcel(parcel: Parcel) = CwsConsumeOffersBundle(parcel)
            override fun newArray(size: Int): Array<CwsConsumeOffersBundle?> = arrayOfNulls(size)
        }
    }

    /**
     * The reads must mirror writeToParcel one for one. Reading the programs flag first decides
     * whether a count and entries follow, and leaving it out would shift every later field.
     */
    private constructor(parcel: Parcel) : this(
            plans = mutableListOf<CwsPlan2>().also { plans ->
                repeat(parcel.readInt()) {
                    plans += parcel.readParcelable<CwsPlan2>(CwsConsumeOffersBundle::class.java.classLoader)
                }
            },
            cwsSitesUrl = parcel.readString(),
            showSupportedSites = parcel.readInt() != 0,
            programs = if (parcel.readInt() == 0) null else mutableListOf<CarWashProgram>().also { programs ->
                repeat(parcel.readInt()) {
                    programs += parcel.readParcelable<CarWashProgram>(CwsConsumeOffersBundle::class.java.classLoader)
                }
            },
            stationId = parcel.readLong(),
            country = parcel.readString(),
            stayInOutType = parcel.readString(),
            singleWashMinPrice = parcel.readParcelable(CwsConsumeOffersBundle::class.java.classLoader)
    )
}
