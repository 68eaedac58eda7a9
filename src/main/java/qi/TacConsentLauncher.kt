/*
 * Shows a dialog listing the translated terms groups and reports the user's answer as a fragment
 * result. register must come first: it stores the owner fragment and listens on the owner's child
 * fragment manager under the request key. launch then shows the dialog, and sendResult posts a
 * Bundle on that same manager and key. RESULT_ACCEPTED is true only after the back end accepted
 * the groups.
 */
package qi

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dorronex.android.R
import io.reactivex.android.schedulers.AndroidSchedulers
import tac.MpTacRepository
import tac.TacDictionary
import javax.inject.Inject

/**
 * Asks the user to accept terms groups and accepts them at the back end; the registered listener
 * gets the result under the request key, with [RESULT_ACCEPTED] telling whether they were accepted.
 */
class TacConsentLauncher @Inject constructor(
    private val mpTacRepository: MpTacRepository,
    private val dictionary: TacDictionary,
) {

    /**
     * Set by register; until then launch shows nothing and sends no result.
     */
    private var owner: Fragment? = null

    fun register(requestKey: String, owner: Fragment, listener: ResultListener) {
        this.owner = owner
        // Tied to the owner's lifecycle, so results reach the listener only while the owner is
        // started.
        owner.childFragmentManager.setFragmentResultListener(requestKey, owner) { key, result ->
            listener.onFragmentResult(key, result)
        }
    }

    fun launch(requestKey: String, request: TacConsentRequest) {
        val fragment = owner ?: return
        // The same group list gives both the lines of the message and the ids sent to the back
        // end.
        val groups = request.descriptors.map { it.group }
        // One translated group name per line. Accept sends every group id and reports true on
        // success and false on an error. Cancel and back both report false, and a button tap does
        // not trigger the cancel listener, so each path sends once.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.payment_tac_consent_title)
            .setMessage(groups.joinToString("\n") { dictionary.translate(it.groupCodeName, it.name) })
            .setPositiveButton(R.string.payment_tac_consent_accept) { _, _ ->
                mpTacRepository.acceptTac(groups.map { it.id })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ sendResult(fragment, requestKey, true) }, { sendResult(fragment, requestKey, false) })
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> sendResult(fragment, requestKey, false) }
            .setOnCancelListener { sendResult(fragment, requestKey, false) }
            .show()
    }

    /**
     * Example: a refused dialog sends a Bundle whose RESULT_ACCEPTED is false under requestKey.
     */
    private fun sendResult(fragment: Fragment, requestKey: String, accepted: Boolean) {
        fragment.childFragmentManager.setFragmentResult(requestKey, Bundle().apply { putBoolean(RESULT_ACCEPTED, accepted) })
    }

    companion object {
        const val RESULT_ACCEPTED = "RESULT_ACCEPTED"
    }
}
