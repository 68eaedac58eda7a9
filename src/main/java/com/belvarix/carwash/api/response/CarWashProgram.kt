/*
 * Describes a wash program with its prices and its optional component and wash point lists,
 * readable from JSON and passable through an Android Parcel. Both lists are kept nullable as
 * received and exposed through getters that turn null into an empty list. writeToParcel and
 * createFromParcel must handle the fields in the same order. The washpoint list is framed by a
 * presence flag and a count, and each item is written by CarWashPoint itself.
 */
package com.belvarix.carwash.api.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

@SuppressLint("ParcelCreator")
data class CarWashProgram(
    val articleNo: String,
    val index: Int,
    val name: String,
    val initialAmount: BigDecimal,
    val totalAmount: BigDecimal,
    val discountAmount: BigDecimal,
    val currency: String,
    val shortDescription: String?,
    @JsonProperty("components") private val unsafeComponents: List<String>?,
    @JsonProperty("washpoints") private val unsafeWashpoints: List<CarWashPoint>?,
) : Parcelable {
    /**
     * Callers get an empty list instead of null when the JSON lacked the field.
     */
    val components
        get() = unsafeComponents ?: listOf()

    val washpoints
        get() = unsafeWashpoints ?: listOf()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleNo)
        parcel.writeInt(index)
        parcel.writeString(name)
        // BigDecimal travels as Serializable and is cast back in the same position on read.
        parcel.writeSerializable(initialAmount)
        parcel.writeSerializable(totalAmount)
        parcel.writeSerializable(discountAmount)
        parcel.writeString(currency)
        parcel.writeString(shortDescription)
        parcel.writeStringList(unsafeComponents)
        // Null marker, then size and items of the washpoint list
        unsafeWashpoints?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.count())
            it.forEach { washpoint ->
                washpoint.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<CarWashProgram> {
        /**
         * The !! reads assume articleNo, name and currency were written non-null, as their types
         * require.
         */
        override fun createFromParcel(parcel: Parcel): CarWashProgram = CarWashProgram(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readSerializable() as BigDecimal,
            parcel.readSerializable() as BigDecimal,
            parcel.readSerializable() as BigDecimal,
            parcel.readString()!!,
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readInt()
                .let {
                    // A flag of 0 restores a null list; flag 1 then size 2 reads two CarWashPoint
                    // entries in order.
                    if (it == 0) null
                    else {
                        val size = parcel.readInt()
                        List(size) { CarWashPoint.CREATOR.createFromParcel(parcel) }
                    }
                },
        )

        override fun newArray(size: Int): Array<CarWashProgram?> = arrayOfNulls(size)
    }
}
