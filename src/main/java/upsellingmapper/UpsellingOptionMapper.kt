/*
 * Copies the option's fields one to one, converting the price through Price and the type enum by
 * name, so a round trip gives back equal values.
 */
package upsellingmapper

import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.upselling.options.android.UpsellingOptionParcelable
import optionparcels.OptionTypeParcelable
import subscriptionparcels.Price
import upselling.UpsellingType

/**
 * Maps an upselling option between its domain form and the parcel form passed in arguments.
 */
object UpsellingOptionMapper {

    /**
     * valueOf throws IllegalArgumentException when OptionTypeParcelable has no constant of the
     * same name.
     */
    fun toParcelable(option: UpsellingOption) = UpsellingOptionParcelable(
        articleNo = option.articleNo,
        description = option.description,
        name = option.name,
        index = option.index,
        price = Price.toParcel(option.price),
        type = OptionTypeParcelable.valueOf(option.type.name)
    )

    /**
     * The reverse needs UpsellingType to hold every OptionTypeParcelable name, for example
     * Included.
     */
    fun map(option: UpsellingOptionParcelable) = UpsellingOption(
        articleNo = option.articleNo,
        description = option.description,
        name = option.name,
        index = option.index,
        price = Price.toDomain(option.price),
        type = UpsellingType.valueOf(option.type.name)
    )
}
