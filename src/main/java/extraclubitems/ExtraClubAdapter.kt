/*
 * Shows the club screen's rows in a RecyclerView. Each row gets a title, plus an optional detail
 * line, worked out from the kind of item it holds, and a tap opens the activity for that kind.
 * Rows are replaced all at once through items. Tier rows open through the injected
 * TiersInfoLauncher, while header and points rows do nothing when tapped.
 */
package extraclubitems

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.pelnotro.feature.extra.aboutaward.AboutAwardActivity
import com.belvarix.pelnotro.feature.extra.aboutbenefit.AboutBenefitActivity
import com.belvarix.pelnotro.feature.extra.barcode.BarcodeActivity
import com.belvarix.pelnotro.feature.extra.components.imageviewer.ImageViewerActivity
import com.dorronex.android.R
import extraclubitems.ExtraClubItemsFactory.ExtraClubItem
import tiers.TiersInfoLauncher
import java.text.DateFormat
import javax.inject.Inject

/** The rows of the club screen; a tap on a row opens the screen about it. */
class ExtraClubAdapter @Inject constructor(
    private val tiersInfoLauncher: TiersInfoLauncher
) : RecyclerView.Adapter<ExtraClubAdapter.RowHolder>() {

    /**
     * Each assignment redraws every row; old and new lists are not compared.
     */
    var items: List<ExtraClubItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Keeps the row's two text views so that binding does not look them up again.
     */
    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.extra_club_row_title)
        val detail: TextView = view.findViewById(R.id.extra_club_row_detail)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_extra_club_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.title.text = title(context, item)
        val detail = detail(context, item)
        holder.detail.text = detail
        // Detail is null for headers, points, barcodes, fuel consumption and offers, so those rows
        // hide the detail view and take no space for it.
        holder.detail.visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A header sets a null listener, which clears any listener left on a recycled holder from
        // a clickable row. Points rows get a listener, but open returns at once for them.
        holder.itemView.setOnClickListener(if (item is ExtraClubItem.Header) null else View.OnClickListener { open(it.context, item) })
    }

    /**
     * Offer rows show the expiry date of the offer at their own position, formatted in the
     * device's default date style, and fall back to the plain offer label when that offer has no
     * date. Tier rows use the levels title when there is one.
     */
    private fun title(context: Context, item: ExtraClubItem): String? = when (item) {
        is ExtraClubItem.Header -> item.title
        is ExtraClubItem.Points -> context.getString(R.string.extra_club_points, item.quantity)
        is ExtraClubItem.Tier -> item.tiers.levelsTitle ?: context.getString(R.string.extra_club_tier)
        is ExtraClubItem.BarcodeItem -> item.barcode.cardNo
        is ExtraClubItem.AwardItem -> item.award.title
        is ExtraClubItem.BenefitItem -> item.benefit.title
        is ExtraClubItem.FuelConsumptionItem -> context.getString(R.string.extra_club_fuel_consumption)
        is ExtraClubItem.Offer -> item.offers[item.position].expiryDate
            ?.let { context.getString(R.string.extra_club_offer_valid_until, DateFormat.getDateInstance().format(it)) }
            ?: context.getString(R.string.extra_club_offer)
    }

    /**
     * For a tier, the detail is the title of the first level whose number equals the profile's
     * current level, or null when none matches. For a benefit, the current progress and the target
     * are passed into the progress string.
     */
    private fun detail(context: Context, item: ExtraClubItem): String? = when (item) {
        is ExtraClubItem.Tier -> item.tiers.levels.firstOrNull { it.level == item.tiers.profile.currentLevel }?.title
        is ExtraClubItem.AwardItem -> item.award.amountDescription
        is ExtraClubItem.BenefitItem -> context.getString(R.string.extra_club_benefit_progress,
            item.benefit.currentProgress, item.benefit.progressTarget)
        else -> null
    }

    /**
     * The barcode screen gets the base64 image as an extra. The image viewer gets the whole
     * section's offers together with the tapped position.
     */
    private fun open(context: Context, item: ExtraClubItem) {
        when (item) {
            is ExtraClubItem.Header, is ExtraClubItem.Points -> return
            is ExtraClubItem.Tier -> tiersInfoLauncher.launch(context)
            is ExtraClubItem.BarcodeItem -> context.startActivity(BarcodeActivity.createIntent(context)
                .putExtra(BarcodeActivity.BARCODE_BASE64, item.barcode.barCodeImage))
            is ExtraClubItem.AwardItem -> context.startActivity(AboutAwardActivity.createIntent(context, item.award))
            is ExtraClubItem.BenefitItem ->
                context.startActivity(AboutBenefitActivity.createBenefitIntent(context, item.benefit))
            is ExtraClubItem.FuelConsumptionItem ->
                context.startActivity(AboutBenefitActivity.createFuelConsumptionIntent(context, item.fuelConsumption))
            is ExtraClubItem.Offer ->
                context.startActivity(ImageViewerActivity.createIntent(context, item.offers, item.position))
        }
    }
}
