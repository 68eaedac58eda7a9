/*
 * One callback, without arguments, signalling that the card change succeeded.
 */
package payment

/** Told when the subscription's payment card was updated. */
interface CwsManageUpdateCardSuccessListener {
    fun onUpdateCardSuccess()
}
