/*
 * Bottom sheet that collects terms-and-conditions consents and returns them through the fragment
 * result API under the caller's request key. In onCreate it reads the request key and a non-empty
 * descriptor list from its arguments, and it fails if either is missing. It then seeds each group
 * with its default consent. The per-group choices and a processing flag are kept in fields, saved
 * to the instance state and restored when the view is recreated. Continue returns the consent map
 * only when all required groups are accepted; cancelling returns a bundle with RESULT_KEY set to 0
 * instead.
 */
package com.belvarix.tac.consent

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import com.belvarix.webview.WebViewActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import hk.TacConsentDescriptor
import hk.TacConsentView
import hk.TacGroupEntity
import hk.TacResources
import dialoglauncher.DialogLauncher

class TacConsentBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private lateinit var requestKey: String
    private lateinit var descriptors: ArrayList<TacConsentDescriptor>

    /**
     * It is a var because restoreState replaces it with a copy of the saved map.
     */
    private var consentState: MutableMap<TacGroupEntity, Boolean> = mutableMapOf()

    private var consentView: TacConsentView? = null
    private var isProcessing: Boolean = false

    private val onConsentChanged: (TacGroupEntity, Boolean) -> Unit = { group, isConsented ->
        consentState[group] = isConsented
    }

    private val onLinkClicked: (TacGroupEntity) -> Unit = { group ->
        openLink(group.url)
    }

    /**
     * When no descriptor is required the result is true. Otherwise every required group must map
     * to true, and a missing entry counts as false. For example, with two required groups set to
     * true and false, the result is false.
     */
    private fun areRequiredConsentsAccepted(): Boolean {

        return descriptors
                .filter { it.isRequired }
                .takeIf { it.isNotEmpty() }
                ?.all { consentState[it.group] ?: false }
                ?: true
    }

    /**
     * Entries are put in list order, so for a duplicate group the last descriptor's default wins.
     */
    private fun initConsentState(descriptors: List<TacConsentDescriptor>) {

        consentState.putAll(descriptors.map { it.group to it.defaultConsent })
    }

    private fun readRequestKey() {

        requestKey = arguments
                ?.getString("REQUEST_KEY_ARG")
                ?: throw IllegalArgumentException("Missing request key")
    }

    private fun readDescriptors() {

        // The value must be a non-empty ArrayList; a wrong type, an empty list or a missing
        // argument all throw.
        descriptors = arguments
                ?.getSerializable("TAC_CONSENT_DESCRIPTOR_LIST_ARG")
                ?.let { it as? ArrayList<TacConsentDescriptor> }
                ?.takeIf { it.isNotEmpty() }
                ?: throw IllegalArgumentException("Missing t&c consent descriptors")
    }

    /**
     * It runs in onCreateView after onCreate has set the defaults, so saved choices override them;
     * without a saved map the current choices are kept.
     */
    private fun restoreState(savedInstanceState: Bundle?) {

        (savedInstanceState?.getSerializable("TAC_CONSENT_STATE_KEY") as? HashMap<TacGroupEntity, Boolean>)
                ?.let {

                    consentState = mutableMapOf<TacGroupEntity, Boolean>().apply {
                        putAll(it)
                    }
                }
    }

    private fun restoreProcessing(savedInstanceState: Bundle?) {

        // Falls back to the current value both when there is no bundle and when the key is absent.
        isProcessing = savedInstanceState?.getBoolean("PROCESSING_STATE_KEY", isProcessing) ?: isProcessing
    }

    private fun saveState(bundle: Bundle) {

        // The map is copied into a HashMap so that it can be stored as a Serializable.
        bundle.putSerializable("TAC_CONSENT_STATE_KEY", HashMap(consentState))
    }

    private fun saveProcessing(bundle: Bundle) {

        bundle.putBoolean("PROCESSING_STATE_KEY", isProcessing)
    }

    private fun sendResult() {

        val result = Bundle().apply {
            // The listener can tell this result from a cancel because the consents are present
            // here and RESULT_KEY is absent.
            putSerializable("TAC_CONSENTS_KEY", HashMap(consentState))
        }

        setFragmentResult(requestKey, result)
    }

    private fun onContinue(view: View) {

        if (areRequiredConsentsAccepted()) {

            sendResult()
        } else {

            showConsentFailure()
        }
    }

    private fun bindView(view: TacConsentView) {

        with(view) {
            // Descriptors are bound first, so that the setState and setProcessing calls below
            // apply to views that already exist.
            bind(
                    descriptors = descriptors,
                    onConsentChanged = onConsentChanged,
                    onLinkClicked = onLinkClicked
            )
            setOnContinueClickListener(::onContinue)
            attachFragment(this@TacConsentBottomSheetDialogFragment)
            // Passes the current map, which may be restored, so the controls show the user's
            // earlier choices.
            setState(consentState)
            setProcessing(isProcessing)
        }
    }

    private fun showConsentFailure() {

        // The error dialog is shown through the parent fragment manager.
        DialogLauncher(parentFragmentManager, null).show(
                showParams = DialogLauncher.Dialog.Builder.create(
                        title = TacResources.ERROR_TITLE,
                        message = TacResources.ERROR_MESSAGE
                )
        )
    }

    private fun openLink(url: String) {

        val intent = WebViewActivity.createUriIntent(
                context = requireContext(),
                title = TacResources.WEB_TITLE,
                uri = Uri.parse(url)
        )

        startActivity(intent)
    }

    /**
     * The flag is stored even when no view exists yet, so onCreateView and onSaveInstanceState
     * pick it up later.
     */
    fun setProcessing(isProcessing: Boolean = true) {

        this.isProcessing = isProcessing

        consentView?.setProcessing(isProcessing)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        val result = Bundle().apply {
            putInt("RESULT_KEY", 0)
        }

        // Uses the same request key as sendResult, so a single listener receives both outcomes.
        setFragmentResult(requestKey, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        readRequestKey()
        readDescriptors()
        initConsentState(descriptors)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        restoreState(savedInstanceState)
        restoreProcessing(savedInstanceState)

        // The view is stored only after binding, so setProcessing calls before this point only
        // update the field.
        return TacConsentView(requireContext()).also {

            bindView(it)

            consentView = it
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        saveState(outState)
        saveProcessing(outState)
    }

    companion object {

        val TAG: String = TacConsentBottomSheetDialogFragment::class.qualifiedName!!

        fun newInstance(requestKey: String, tacConsentDescriptorList: ArrayList<TacConsentDescriptor>) =
                TacConsentBottomSheetDialogFragment().apply {
                    // These argument keys must match the ones that readRequestKey and
                    // readDescriptors look up.
                    arguments = Bundle().apply {
                        putString("REQUEST_KEY_ARG", requestKey)
                        putSerializable("TAC_CONSENT_DESCRIPTOR_LIST_ARG", tacConsentDescriptorList)
                    }
                }
    }
}
