/*
 * Shows a payment receipt passed in through the fragment arguments and lets the user save it as a
 * PDF through the system document picker. newInstance writes the receipt and URL into the
 * arguments, which are read lazily later. onCreateView builds the view, its MVVM helper and the
 * binder, and the binder is bound in onResume and unbound in onPause. The save action starts a
 * create-document request, and the URI the user picks comes back in onActivityResult and is handed
 * to the view model.
 */
package com.belvarix.pelnotro.feature.payment.receipt

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.pelnotro.managers.RatingManager
import com.belvarix.payment.receipt.ReceiptUiData
import com.belvarix.payment.receipt.ReceiptViewModel
import com.belvarix.tools.analytics.AnalyticsLogger
import intents.DocumentIntentFactory
import injection.FragmentInjector
import javax.inject.Inject
import analytics.AnalyticsTagHelper

class ReceiptFragment : BaseFragment() {
    @Inject
    lateinit var ratingManager: RatingManager
    @Inject
    lateinit var viewModel: ReceiptViewModel
    @Inject
    lateinit var analyticsLogger: AnalyticsLogger
    /**
     * Lazy with !!: reading it throws if the fragment was created without the arguments that
     * newInstance sets.
     */
    val receipt: ReceiptUiData by lazy { arguments?.getParcelable<ReceiptUiData>(RECEIPT_EXTRA)!! }
    val receiptUrl: String by lazy { arguments?.getString(RECEIPT_URL_EXTRA)!! }

    private lateinit var downloadManager: DownloadManager

    private lateinit var mvvmView: ReceiptView.ReceiptMvvmView
    private lateinit var viewBinder: ReceiptView.ReceiptViewBinder

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code ties this result to the save lambda below; a cancelled pick or a null
        // intent is ignored.
        if (requestCode == CREATE_DOCUMENT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let {
                viewModel.saveReceipt(it)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before the tracking call below, which needs analyticsLogger.
        FragmentInjector.inject(this)

        AnalyticsTagHelper.trackScreen(analyticsLogger, this, AnalyticsTagHelper.tagFor(this, "receipt"))

        super.onAttach(context)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        val view = ReceiptView(context)

        downloadManager = activity?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The host activity must implement OnReceiptCloseListener, or this cast throws.
        mvvmView = ReceiptView.ReceiptMvvmView(
                context,
                activity as OnReceiptCloseListener,
                {
                    // The order id becomes the suggested file name in the picker.
                    val fileName = receipt.orderId
                    startActivityForResult(DocumentIntentFactory.createDocumentIntent("application/pdf", fileName), CREATE_DOCUMENT_REQUEST)
                }
        )

        viewBinder = ReceiptView.ReceiptViewBinder(view, viewModel, mvvmView, viewLifecycleOwner)

        // This runs on every view creation, so a successful receipt reports the event again if the
        // view is rebuilt.
        if (receipt.success) {
            ratingManager.trackEssentialEvent()
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        viewBinder.unbind()
    }

    override fun onResume() {
        super.onResume()
        viewBinder.bind()
    }

    companion object ReceiptFragmentFactory {
        private val TAG = ReceiptFragment::class.java.simpleName
        private const val RECEIPT_EXTRA = "receipt"
        private const val RECEIPT_URL_EXTRA = "receiptUrl"
        private const val CREATE_DOCUMENT_REQUEST = 11

        val tag: String
            get() = TAG

        fun newInstance(receipt: ReceiptUiData, receiptUrl: String, analyticsTag: String? = null): ReceiptFragment {
            val args = Bundle()

            args.putParcelable(RECEIPT_EXTRA, receipt)
            args.putString(RECEIPT_URL_EXTRA, receiptUrl)
            AnalyticsTagHelper.putTag(args, analyticsTag)

            return ReceiptFragment().apply { arguments = args }
        }
    }
}
