/*
 * Builds a multi-choice AlertDialog from the current cards and tracks the ticks in an array that
 * the dialog callbacks share. Every tick goes to the attached SelectionSubject, and the accept
 * button goes to TacConsentSubject and then OnAcceptListener. Subjects and listeners are optional
 * and are reached through null-safe calls, so one that is not attached is skipped. show and
 * dismiss keep at most one dialog in the dialog field.
 */
package tacconsent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import cardsummary.CardSummary
import com.dorronex.android.R
import tac.TacDictionary
import tacevents.SelectionSubject
import tacevents.TacConsentSubject

/**
 * Asks the user to accept the terms groups given by [setCards]: a dialog lists them with a tick
 * each; ticking reports the selection, and the accept button reports the consent.
 */
class TacConsentPresenter(
    private val activity: AppCompatActivity,
    private val dictionary: TacDictionary,
) {

    /** For a screen that is a fragment of an AppCompat activity, once its view exists. */
    constructor(fragment: Fragment, dictionary: TacDictionary) :
        this(fragment.requireActivity() as AppCompatActivity, dictionary)

    private var selectionSubject: SelectionSubject? = null
    private var consentSubject: TacConsentSubject? = null
    private var cards: List<CardSummary> = emptyList()
    private var dialog: AlertDialog? = null
    private var cancelListener: OnCancelListener? = null
    private var acceptListener: OnAcceptListener? = null

    interface OnCancelListener {
        fun onCancel()
    }

    interface OnAcceptListener {
        fun onAccept(tacAccepts: Map<CardSummary, Boolean>)
    }

    fun setOnCancelListener(listener: OnCancelListener) {
        cancelListener = listener
    }

    fun setOnAcceptListener(listener: OnAcceptListener) {
        acceptListener = listener
    }

    /** Shows the consent for [cards]. */
    fun update(cards: List<CardSummary>) {
        setCards(cards)
        show()
    }

    /** While the acceptance is being sent, the accept button is off. */
    fun setInProgress(inProgress: Boolean) {
        // getButton gives null until the dialog is shown, and with no dialog the whole call does
        // nothing, so a call before show has no effect.
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = !inProgress
    }

    fun attachSelectionSubject(subject: SelectionSubject) {
        selectionSubject = subject
    }

    fun attachConsentSubject(subject: TacConsentSubject) {
        consentSubject = subject
    }

    /** Starts with the consent hidden. */
    fun initialize() {
        dismiss()
    }

    fun setCards(cards: List<CardSummary>) {
        this.cards = cards
    }

    fun setConsentVisible(visible: Boolean) {
        if (visible) show() else dismiss()
    }

    /** The add-card screen has opened: the consent is done with. */
    fun onAddCardStarted() {
        dismiss()
    }

    private fun show() {
        // A dialog already on screen is left as it is, so cards set by update while it shows
        // appear only after it is dismissed and shown again.
        if (dialog?.isShowing == true) return
        val shown = cards
        // Ticks start all false on every show and earlier choices are not carried over; for
        // example, three cards give false, false, false.
        val checked = BooleanArray(shown.size)
        val names = shown.map { dictionary.translate(it.groupCodeName, it.name) }.toTypedArray<CharSequence>()
        // Observers get the all-unticked starting selection before the user touches anything.
        selectionSubject?.emit(selection(shown, checked))
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.payment_tac_consent_title)
            .setMultiChoiceItems(names, checked) { _, which, isChecked ->
                checked[which] = isChecked
                selectionSubject?.emit(selection(shown, checked))
            }
            .setPositiveButton(R.string.payment_tac_consent_accept) { _, _ ->
                consentSubject?.emit()
                // The map is built when the button is pressed, so it holds the ticks of that
                // moment; a builder button click also closes the AlertDialog.
                acceptListener?.onAccept(selection(shown, checked))
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> cancelListener?.onCancel() }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
        // Dropping the reference lets the next show build a fresh dialog.
        dialog = null
    }

    /**
     * Pairs each card with the tick at the same index; for example, cards a, b, c with only b
     * ticked give a=false, b=true, c=false.
     */
    private fun selection(cards: List<CardSummary>, checked: BooleanArray): Map<CardSummary, Boolean> =
        cards.withIndex().associate { (index, card) -> card to checked[index] }
}
