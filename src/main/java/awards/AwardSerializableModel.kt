/*
 * Copies the award's shown fields once at construction, so later changes to the award don't reach
 * this model.
 */
package awards

import com.belvarix.pelnotro.models.Award
import com.belvarix.pelnotro.models.RollingModelsIconType
import java.io.Serializable

/** The parts of an award that the award screen shows, in a form that travels in intent extras. */
class AwardSerializableModel(award: Award) : Serializable {
    val amountDescription: String? = award.amountDescription
    val title: String? = award.title
    val description: String? = award.description
    val iconType: RollingModelsIconType? = award.iconType
    val legalText: String? = award.legalText
    /**
     * ArrayList is Serializable; a null list becomes an empty one.
     */
    val expirationDates: ArrayList<String> = ArrayList(award.expirationDates.orEmpty())
}
