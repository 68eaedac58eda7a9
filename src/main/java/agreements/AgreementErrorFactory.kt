/*
 * Builds the dialogs of the add-agreement flow, tying each button to the AgreementManager call
 * that moves the flow on.
 */
package agreements

import com.dorronex.android.R
import com.belvarix.pelnotro.views.ErrorDisplayItem

/**
 * The dialogs of the add-agreement flow.
 */
object AgreementErrorFactory {

    /**
     * Only informs: no action is attached, so the flow stays where it was.
     */
    fun createEmptyCodeError() = ErrorDisplayItem(
        titleRes = R.string.extra_agreement_code,
        messageRes = R.string.extra_agreement_code_empty
    )

    /**
     * Not cancelable, so the only way out is OK, which runs retry.
     */
    fun createOfflineError(retry: () -> Unit) = ErrorDisplayItem(
        titleRes = R.string.extra_agreement_offline_title,
        messageRes = R.string.extra_agreement_offline_message,
        okAction = retry,
        cancelable = false
    )

    /**
     * The session has ended: the flow starts over.
     */
    fun createExpiredSessionError(agreementManager: AgreementManager) = ErrorDisplayItem(
        titleRes = R.string.extra_agreement_add_failed_title,
        messageRes = R.string.extra_agreement_session_expired,
        okAction = { agreementManager.reset() }
    )

    /**
     * refresh keeps the request and agreement, unlike reset, so the flow can carry on from the
     * step that failed.
     */
    fun createGenericError(agreementManager: AgreementManager) = ErrorDisplayItem(
        titleRes = R.string.extra_agreement_add_failed_title,
        messageRes = R.string.extra_agreement_add_failed,
        okAction = { agreementManager.refresh() }
    )

    /**
     * Asks whether the new agreement replaces the active one.
     */
    fun createSubmissionError(agreementManager: AgreementManager) = ErrorDisplayItem(
        titleRes = R.string.extra_agreement_replace_title,
        messageRes = R.string.extra_agreement_replace_message,
        okAction = { agreementManager.overwrite() },
        cancelRes = R.string.button_cancel,
        cancelAction = { agreementManager.refresh() }
    )
}
