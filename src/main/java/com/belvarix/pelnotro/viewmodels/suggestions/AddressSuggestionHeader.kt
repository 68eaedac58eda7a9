/*
 * Suggestions list header of view type 1; two headers count as the same item only when their title
 * resource ids are equal.
 */
package com.belvarix.pelnotro.viewmodels.suggestions

import androidx.annotation.StringRes
import suggestionlist.SuggestionItem

/** Section header of the address suggestions list, titled by a string resource. */
data class AddressSuggestionHeader(@StringRes val titleRes: Int) : SuggestionItem {

    override fun getType(): Int = 1

    override fun areItemsTheSame(otherItem: Any?): Boolean =
        otherItem is AddressSuggestionHeader && otherItem.titleRes == titleRes
}
