/*
 * Copies a discount's texts at construction; a null discount gives all-null fields. The tier note
 * is passed in separately.
 */
package benefits

import com.belvarix.pelnotro.models.FuelDiscount
import java.io.Serializable

/** A fuel discount and the tier note beside it, in a form that travels in intent extras. */
class FuelDiscountSerializableModel(discount: FuelDiscount?, val tierInfo: String?) : Serializable {
    val value: String? = discount?.value
    val title: String? = discount?.title
    val text: String? = discount?.text
    val legalText: String? = discount?.legalText
}
