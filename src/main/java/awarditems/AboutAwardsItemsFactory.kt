/*
 * Builds the award screen's rows in a fixed order: header, description, each expiration date, then
 * legal text. AboutAwardView draws them.
 */
package awarditems

import awards.AwardSerializableModel
import checks.HoldStatusChecker
import javax.inject.Inject

/** Turns an award into the rows of the award screen, leaving out the parts the award lacks. */
class AboutAwardsItemsFactory @Inject constructor() {

    /** One row of the award screen. */
    sealed class AboutAwardItem {
        data class Header(val iconRes: Int?, val amount: String?, val title: String?) : AboutAwardItem()
        data class Description(val text: String) : AboutAwardItem()
        data class ExpirationDate(val date: String) : AboutAwardItem()
        data class LegalText(val text: String) : AboutAwardItem()
    }

    /**
     * The header is always present, even when its icon, amount and title are all null. The other
     * rows appear only when HoldStatusChecker.hasValue accepts their text, and each accepted date
     * gets its own row in list order.
     */
    fun create(award: AwardSerializableModel): List<AboutAwardItem> {
        val items = mutableListOf<AboutAwardItem>()
        items.add(AboutAwardItem.Header(award.iconType?.largeIcon, award.amountDescription, award.title))
        award.description.takeIf(HoldStatusChecker::hasValue)?.let { items.add(AboutAwardItem.Description(it)) }
        award.expirationDates.filter(HoldStatusChecker::hasValue).forEach { items.add(AboutAwardItem.ExpirationDate(it)) }
        award.legalText.takeIf(HoldStatusChecker::hasValue)?.let { items.add(AboutAwardItem.LegalText(it)) }
        return items
    }
}
