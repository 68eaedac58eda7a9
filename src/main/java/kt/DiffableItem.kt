/*
 * Implementers decide identity themselves; content equality falls back to equals unless they
 * override it.
 */
package kt

/** An item of a list that a diffing adapter compares by identity and by content. */
interface DiffableItem {
    fun areItemsTheSame(otherItem: Any?): Boolean

    /** By default the contents are the same when the items are equal. */
    fun areContentsTheSame(otherItem: Any?): Boolean = this == otherItem
}
