/*
 * Declares one callback for a tap on a stop action.
 */
package payment

interface StopActionListener {
    fun onStopClicked()
}
