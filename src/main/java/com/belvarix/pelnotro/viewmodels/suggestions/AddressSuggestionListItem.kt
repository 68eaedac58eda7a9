/*
 * Address row of view type 2 in the suggestions list, with a click action. The address alone
 * identifies the row, while a change of highlight alone makes the contents differ. The click
 * action never takes part in either comparison.
 */
package com.belvarix.pelnotro.viewmodels.suggestions

import rx.functions.Action1
import suggestionlist.SuggestionItem

/** An address row of the suggestions list; highlighted when it is the current selection. */
class AddressSuggestionListItem(
    val address: String,
    val isHighlighted: Boolean,
    val onClick: Action1<AddressSuggestionListItem>
) : SuggestionItem {

    val title: String
        get() = address

    override fun getType(): Int = 2

    override fun areItemsTheSame(otherItem: Any?): Boolean =
        otherItem is AddressSuggestionListItem && otherItem.address == address

    override fun areContentsTheSame(otherItem: Any?): Boolean =
        otherItem is AddressSuggestionListItem && otherItem.address == address &&
            otherItem.isHighlighted == isHighlighted
}
