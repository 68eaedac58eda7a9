/*
 * Builds the flat list of rows for the club screen from a dashboard. Sections are visited in
 * ascending sortOrder. Each section adds its header when it has a title, then the rows taken from
 * the dashboard field that its type names. After that, one tier row is inserted right after the
 * first points row, or at the top when there is no points row.
 */
package extraclubitems

import com.belvarix.pelnotro.models.Award
import com.belvarix.pelnotro.models.Barcode
import com.belvarix.pelnotro.models.Benefit
import com.belvarix.pelnotro.models.Dashboard
import com.belvarix.pelnotro.models.DashboardSection
import com.belvarix.pelnotro.models.ExpirableOffer
import com.belvarix.pelnotro.models.FuelConsumption
import com.belvarix.pelnotro.models.Tiers
import com.belvarix.pelnotro.models.toExpirableOffer
import javax.inject.Inject

/**
 * Turns the member's dashboard into the rows of the club screen: each section under its title, in
 * the server's sort order, with the member's tier after the points.
 */
class ExtraClubItemsFactory @Inject constructor() {

    /** One row of the club screen. */
    sealed class ExtraClubItem {
        data class Header(val title: String) : ExtraClubItem()
        data class Points(val quantity: Long) : ExtraClubItem()
        data class Tier(val tiers: Tiers) : ExtraClubItem()
        data class BarcodeItem(val barcode: Barcode) : ExtraClubItem()
        data class AwardItem(val award: Award) : ExtraClubItem()
        data class BenefitItem(val benefit: Benefit) : ExtraClubItem()
        data class FuelConsumptionItem(val fuelConsumption: FuelConsumption) : ExtraClubItem()
        /** The offer at [position] of [offers], the offers of its section. */
        data class Offer(val offers: List<ExpirableOffer>, val position: Int) : ExtraClubItem()
    }

    fun create(dashboard: Dashboard): List<ExtraClubItem> {
        val items = mutableListOf<ExtraClubItem>()
        // sortedBy is stable, so sections with equal sortOrder keep the order the dashboard lists
        // them in.
        dashboard.sections.sortedBy { it.sortOrder }.forEach { section ->
            section.title?.let { items.add(ExtraClubItem.Header(it)) }
            items.addAll(sectionItems(section.type, dashboard))
        }
        dashboard.tiers?.let { tiers ->
            val afterPoints = items.indexOfFirst { it is ExtraClubItem.Points } + 1
            items.add(afterPoints, ExtraClubItem.Tier(tiers))
        }
        return items
    }

    private fun sectionItems(type: DashboardSection.Type, dashboard: Dashboard): List<ExtraClubItem> = when (type) {
        // Points and fuel consumption give at most one row each. When their data is missing they
        // give none, but the section's header has already been added.
        DashboardSection.Type.POINTS -> listOfNotNull(dashboard.totalPoints?.let { ExtraClubItem.Points(it.quantity) })
        DashboardSection.Type.BARCODES -> dashboard.barcodes.map { ExtraClubItem.BarcodeItem(it) }
        DashboardSection.Type.AWARDS -> dashboard.awards.map { ExtraClubItem.AwardItem(it) }
        DashboardSection.Type.BENEFITS -> dashboard.benefits.map { ExtraClubItem.BenefitItem(it) }
        DashboardSection.Type.FUEL_CONSUMPTION ->
            listOfNotNull(dashboard.fuelConsumption?.let { ExtraClubItem.FuelConsumptionItem(it) })
        DashboardSection.Type.VOUCHERS -> offers(dashboard.vouchers.map { it.toExpirableOffer() })
        DashboardSection.Type.BANNERS -> offers(dashboard.banners.map { it.toExpirableOffer() })
    }

    /**
     * Each offer row keeps the whole list and its own index. For example, three vouchers give
     * Offer(list, 0), Offer(list, 1) and Offer(list, 2), all sharing one list.
     */
    private fun offers(offers: List<ExpirableOffer>) = offers.indices.map { ExtraClubItem.Offer(offers, it) }
}
