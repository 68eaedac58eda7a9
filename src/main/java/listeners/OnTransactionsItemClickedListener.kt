/*
 * The single callback the More list calls when the transactions item is tapped.
 */
package listeners

/** Told when the transactions item of the More list is tapped. */
interface OnTransactionsItemClickedListener {
    fun onTransactionsItemClicked()
}
