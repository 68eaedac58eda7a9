/*
 * A row is built through Builder, whose setters all return the builder and whose build passes
 * every field to the private constructor. areItemsTheSame matches rows by title and icon, and
 * areContentsTheSame adds subtitle, plural, count and sub items.
 */
package com.belvarix.pelnotro.viewmodels.station

import android.content.res.Resources
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.belvarix.pelnotro.utils.Pair
import rx.functions.Action0
import stationlist.StationListItem

/**
 * An action row of the station details list (call, opening hours, car wash): icon, title and a
 * subtitle that is either given or a count in words; it either runs [onClick] or expands to show
 * its [subItems].
 */
class StationActionItem private constructor(
    @DrawableRes val icon: Int,
    @StringRes val titleRes: Int,
    private val subtitle: String?,
    @PluralsRes private val pluralTitle: Int,
    private val count: Int,
    val onClick: Action0?,
    val subItems: List<Pair<String, String>>
) : StationListItem {

    /** Whether the row shows its sub items; kept on the item so a recycled row can restore it. */
    var isExpanded = false

    override fun getType(): Int = 0

    /** The given subtitle, else the count in words of the plural title, else empty. */
    fun getSubtitle(resources: Resources): String = when {
        subtitle != null -> subtitle
        // With a count of 3, the plural resource picks its form for 3 and formats 3 into it, as
        // count is passed both as quantity and as format argument.
        pluralTitle != 0 -> resources.getQuantityString(pluralTitle, count, count)
        else -> ""
    }

    /**
     * Title and icon alone make a row's identity, so two rows sharing both are taken for the same
     * row.
     */
    override fun areItemsTheSame(otherItem: Any?): Boolean =
        otherItem is StationActionItem && otherItem.titleRes == titleRes && otherItem.icon == icon

    /**
     * The cast can't fail, since areItemsTheSame has already checked the type; onClick and
     * isExpanded are not compared.
     */
    override fun areContentsTheSame(otherItem: Any?): Boolean =
        areItemsTheSame(otherItem) && (otherItem as StationActionItem).subtitle == subtitle &&
            otherItem.pluralTitle == pluralTitle && otherItem.count == count && otherItem.subItems == subItems

    class Builder {
        /**
         * Defaults: no icon, title or plural resource (0), no subtitle, count 0, no click action
         * and no sub items.
         */
        private var icon = 0
        private var title = 0
        private var subtitle: String? = null
        private var pluralTitle = 0
        private var count = 0
        private var onClick: Action0? = null
        private var details: List<Pair<String, String>> = emptyList()

        fun icon(@DrawableRes icon: Int) = apply { this.icon = icon }

        fun title(@StringRes title: Int) = apply { this.title = title }

        fun subtitle(subtitle: String?) = apply { this.subtitle = subtitle }

        fun pluralTitle(@PluralsRes pluralTitle: Int) = apply { this.pluralTitle = pluralTitle }

        fun count(count: Int) = apply { this.count = count }

        fun onClick(onClick: Action0?) = apply { this.onClick = onClick }

        /** Sub items shown when the row expands, each a title and its text. */
        fun details(details: List<Pair<String, String>>) = apply { this.details = details }

        /**
         * details become subItems; nothing is checked, so unset resources stay 0.
         */
        fun build() = StationActionItem(icon, title, subtitle, pluralTitle, count, onClick, details)
    }
}
