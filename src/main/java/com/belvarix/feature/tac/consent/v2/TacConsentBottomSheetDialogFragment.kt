/*
 * Shows a bottom sheet of consent items built from the descriptors passed to newInstance, and
 * reports the outcome to the caller as a fragment result under the given request key. The
 * descriptors travel in the arguments bundle. An injected repository feeds the view model factory.
 * onCreateView builds the view and observes three view-model streams: item data fills the list,
 * state toggles the processing indicator, and events open dialogs, open a web page or send the
 * result. Cancel and pause are passed on to the view model. Injection in onAttach must happen
 * before the lazy view model is first read.
 */
package com.belvarix.feature.tac.consent.v2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.belvarix.webview.WebViewActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tac.MpTacRepository
import tac.TacDictionary
import javax.inject.Inject
import injection.FragmentInjector
import qi.TacDialogConfig
import ti.TacConsentData
import ti.TacConsentDescriptor
import ti.TacConsentEvent
import ti.TacConsentState
import ti.TacConsentViewModel
import ti.TacConsentViewModelFactory
import ui.TacConsentItems
import dialoglauncher.DialogLauncher
import wi.TacConsentBottomSheetView

class TacConsentBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {

        /**
         * Bundle keys: the first two are for the fragment arguments, and the ACTION_ ones are for
         * the result bundle the listener receives.
         */
        private const val REQUEST_KEY_ARG = "REQUEST_KEY_ARG"
        private const val TAC_CONSENT_DESCRIPTORS_LIST_ARG = "TAC_CONSENT_DESCRIPTORS_LIST_ARG"
        private const val ACTION_DIALOG_RESULT_ARG = "ACTION_DIALOG_RESULT_ARG"
        private const val ACTION_DIALOG_DATA_ARG = "ACTION_DIALOG_DATA_ARG"

        private val CLASS_NAME = TacConsentBottomSheetDialogFragment::class.qualifiedName as String

        val tag: String
            get() = CLASS_NAME

        fun newInstance(
            requestKey: String,
            tacConsentDescriptorsList: List<TacConsentDescriptor>
        ): TacConsentBottomSheetDialogFragment {
            return TacConsentBottomSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(REQUEST_KEY_ARG, requestKey)
                    // Descriptors are converted to a serializable form and copied into an
                    // ArrayList, because putSerializable needs a Serializable value and the List
                    // interface is not one.
                    val list = tacConsentDescriptorsList.map(TacConsentItems::toSerializable)
                    putSerializable(TAC_CONSENT_DESCRIPTORS_LIST_ARG, ArrayList(list))
                }
            }
        }
    }

    @Inject
    lateinit var tacGroupNameResolver: TacDictionary

    @Inject
    lateinit var mpTacRepository: MpTacRepository

    /**
     * Lazy creation delays building the factory until first use, after onAttach has injected
     * mpTacRepository. Reading viewModel before injection would throw
     * UninitializedPropertyAccessException.
     */
    private val viewModel: TacConsentViewModel by lazy {
        val factory = TacConsentViewModelFactory(this, mpTacRepository)
        ViewModelProvider(this, factory).get(TacConsentViewModel::class.java)
    }

    override fun onAttach(context: Context) {
        // Fills tacGroupNameResolver and mpTacRepository, which the view model and the item
        // builders need.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs when the sheet is dismissed by back press or an outside tap, not on a programmatic
        // dismiss().
        viewModel.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = TacConsentBottomSheetView(
            context = requireContext()
        )
        view.bind()
        // Observers are bound to viewLifecycleOwner, so a recreated view registers fresh observers
        // instead of stacking them.
        viewModel.tacData.observe(viewLifecycleOwner) {
            it.populate(view)
        }
        viewModel.events.observe(viewLifecycleOwner) {
            handleEvent(it)
        }
        viewModel.state.observe(viewLifecycleOwner) {
            view.update(it)
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        viewModel.pause()
    }

    /**
     * Both result events send a result and close the sheet: DialogResult uses its result's key
     * with code 100, and ResultKey uses RESULT_CANCELED.
     */
    private fun handleEvent(event: TacConsentEvent) {
        when (event) {
            TacConsentEvent.ShowAlert -> showAlertDialog()
            TacConsentEvent.ShowConfirm -> showConfirmDialog()
            is TacConsentEvent.DialogResult -> sendResult(event.result.key, 100)
            is TacConsentEvent.OpenUrl -> openUrl(event.url)
            is TacConsentEvent.ResultKey -> sendResult(event.key, Activity.RESULT_CANCELED)
        }
    }

    /**
     * apply returns this fragment, so dismiss() runs only after the result is posted. With the
     * default null data, the classLoader step is skipped and the null is stored under
     * ACTION_DIALOG_DATA_ARG.
     */
    private fun sendResult(
        requestCode: String,
        resultCode: Int,
        data: Bundle? = null
    ) =
        apply {
            data?.classLoader = requireContext().classLoader
            setFragmentResult(requestCode, Bundle().apply {
                putInt(ACTION_DIALOG_RESULT_ARG, resultCode)
                putParcelable(ACTION_DIALOG_DATA_ARG, data)
            })
        }.dismiss()

    /**
     * Rebuilds and replaces the whole item list on each emission. Each item's callbacks capture
     * its own key, so a toggle calls setConsent and a decline calls declineConsent for that item
     * only.
     */
    private fun TacConsentData.populate(
        view: TacConsentBottomSheetView
    ) = items.map {
        TacConsentItems.create(
            it,
            requireContext(),
            tacGroupNameResolver,
            { isChecked -> viewModel.setConsent(it.key, isChecked) },
            { viewModel.declineConsent(it.key) }
        )
    }.let {
        view.setItems(it)
    }

    private fun TacConsentBottomSheetView.bind() {
        setOnContinueClickListener {
            viewModel.confirm()
        }
        attachTo(this@TacConsentBottomSheetDialogFragment)
    }

    /**
     * Processing turns the indicator on, and any other state turns it off.
     */
    private fun TacConsentBottomSheetView.update(
        state: TacConsentState
    ) = setProcessing(state is TacConsentState.Processing)

    private fun showAlertDialog() =
        DialogLauncher(parentFragmentManager).show(
            DialogLauncher.Builder.build(
                titleRes = TacDialogConfig.ALERT_TITLE,
                messageRes = TacDialogConfig.ALERT_MESSAGE
            )
        )

    private fun showConfirmDialog() =
        DialogLauncher(parentFragmentManager, null).show(
            DialogLauncher.Builder.build(
                titleRes = TacDialogConfig.CONFIRM_TITLE,
                positiveActionRes = TacDialogConfig.CONFIRM_ACTION
            )
        )

    /**
     * Opens the URL inside WebViewActivity with the terms title rather than in an external
     * browser.
     */
    private fun openUrl(url: String) =
        WebViewActivity.createUriIntent(requireContext(), TacDialogConfig.TERMS_TITLE, Uri.parse(url))
            .run(::startActivity)
}
