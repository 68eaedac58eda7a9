package ae

/**
 * Shows the flow's generic error to the user.
 */
fun interface ErrorPresenter {
    fun showError()
}
