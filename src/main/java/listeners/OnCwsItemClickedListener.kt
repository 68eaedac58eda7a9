/*
 * The single callback the More list calls when the car wash subscription item is tapped.
 */
package listeners

/** Told when the car wash subscription item of the More list is tapped. */
interface OnCwsItemClickedListener {
    fun onCwsItemClicked()
}
