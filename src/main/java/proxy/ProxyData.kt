/*
 * Carries the subscription purchase flow's answers between screens as one Parcelable. Each screen
 * passes the ProxyData it received to ProxyDataHandler together with its own answer. It gets back
 * a copy with that field set and the other fields kept. The parcel writes the fields in a fixed
 * order, and CREATOR reads them back in that same order.
 */
package proxy

import android.os.Parcel
import android.os.Parcelable
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.belvarix.payment.arch.PaymentKey
import cwsplan.CwsPlan2
import cwsplan.CwsPlanMapper
import cwsplan.PlanType

/**
 * What the subscription purchase flow has gathered so far, handed from screen to screen: the plan, how it is taken,
 * the home station, the registration number and the payment key.
 */
data class ProxyData(
    private val plan: CwsPlan2? = null,
    private val type: PlanType? = null,
    private val station: Long? = null,
    private val registration: String? = null,
    private val paymentKey: PaymentKey? = null,
) : Parcelable {

    fun cwsPlan(): CwsPlan2? = plan
    /**
     * Converts the stored parcelable plan to the domain plan on each call; null when no plan is
     * set.
     */
    fun selectedPlan(): CwsPlan? = plan?.let(CwsPlanMapper::toCwsPlan)
    fun planType(): PlanType? = type
    fun stationId(): Long? = station
    fun registrationNumber(): String? = registration
    fun paymentKey(): PaymentKey? = paymentKey

    override fun describeContents() = 0

    /**
     * createFromParcel must read in exactly this order, so a new field has to be added at the same
     * position in both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(plan, flags)
        out.writeParcelable(type, flags)
        // writeValue records the value's type along with it, so a null station survives the round
        // trip.
        out.writeValue(station)
        out.writeString(registration)
        // The payment key travels through Java serialization, so PaymentKey has to be Serializable
        // for this call to compile.
        out.writeSerializable(paymentKey)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProxyData> {
            override fun createFromParcel(parcel: Parcel) = ProxyData(
                plan = parcel.readParcelable(CwsPlan2::class.java.classLoader),
                type = parcel.readParcelable(PlanType::class.java.classLoader),
                station = parcel.readValue(Long::class.java.classLoader) as Long?,
                registration = parcel.readString(),
                paymentKey = parcel.readSerializable() as PaymentKey?,
            )

            override fun newArray(size: Int) = arrayOfNulls<ProxyData>(size)
        }
    }
}

/** Adds one step's result to the flow's [ProxyData] (a missing or foreign one starts empty). */
class ProxyDataHandler {

    fun withPlan(proxyData: Parcelable?, plan: CwsPlan) = from(proxyData).copy(plan = CwsPlanMapper.toParcelable(plan))

    fun withReceiptStatus(proxyData: Parcelable?, planType: PlanType) = from(proxyData).copy(type = planType)

    fun withStationId(proxyData: Parcelable?, stationId: Long) = from(proxyData).copy(station = stationId)

    fun withRegistrationNumber(proxyData: Parcelable?, registrationNumber: String) =
        from(proxyData).copy(registration = registrationNumber)

    fun withPaymentKey(proxyData: Parcelable?, paymentKey: PaymentKey) = from(proxyData).copy(paymentKey = paymentKey)

    /**
     * Anything that is not a ProxyData, null included, starts a fresh empty record, so no earlier
     * answers are carried over in that case.
     */
    private fun from(proxyData: Parcelable?) = proxyData as? ProxyData ?: ProxyData()
}
