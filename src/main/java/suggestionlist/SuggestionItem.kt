/*
 * Row contract for suggestion lists, adding a layout type to diffing.
 */
package suggestionlist

import kt.DiffableItem

/** A row of a suggestion list; [getType] picks its layout (1 a section header, 2 an address row). */
interface SuggestionItem : DiffableItem {
    fun getType(): Int
}
