/*
 * Captures the benefit's title, texts, icon and progress numbers at construction, so the benefit
 * screen can receive them through an intent.
 */
package benefits

import com.belvarix.pelnotro.models.Benefit
import com.belvarix.pelnotro.models.RollingModelsIconType
import java.io.Serializable

/** The parts of a benefit that the benefit screen shows, in a form that travels in intent extras. */
class BenefitSerializableModel(benefit: Benefit) : Serializable {
    val title: String? = benefit.title
    val description: String? = benefit.description
    val iconType: RollingModelsIconType? = benefit.iconType
    /**
     * These two numbers feed the heading text and the progress bar's max and position.
     */
    val progressTarget: Int = benefit.progressTarget
    val currentProgress: Int = benefit.currentProgress
    val tierInfo: String? = benefit.tierInfo
}
