/*
 * Shows a receipt and can save it as a PDF. ReceiptViewBinder connects the view to
 * ReceiptViewModel: the view model's streams drive show, saveAsPdf and the ReceiptMvvmView
 * actions, while the buttons call back into the view model. bind and unbind must be called in
 * pairs. unbind clears both the subscriptions and the click listeners.
 */
package com.belvarix.pelnotro.feature.payment.receipt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.belvarix.payment.receipt.ReceiptUiData
import com.dorronex.android.R
import rx.subscriptions.CompositeSubscription
import java.math.BigDecimal

/** The payment receipt screen: product, litres, prices before and after the discount, VAT. */
class ReceiptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val orderIdView: TextView
    val productView: TextView
    val unitsView: TextView
    val priceBeforeDiscountView: TextView
    val discountView: TextView
    val totalView: TextView
    val vatView: TextView
    val downloadButton: View
    val doneButton: View

    init {
        // Set before inflating, so the layout's children stack vertically inside this view.
        orientation = VERTICAL
        // Inflates into this view, so the findViewById calls below search its children.
        View.inflate(context, R.layout.view_receipt, this)
        orderIdView = findViewById(R.id.receipt_order_id)
        productView = findViewById(R.id.receipt_product)
        unitsView = findViewById(R.id.receipt_units)
        priceBeforeDiscountView = findViewById(R.id.receipt_price_before_discount)
        discountView = findViewById(R.id.receipt_discount)
        totalView = findViewById(R.id.receipt_total)
        vatView = findViewById(R.id.receipt_vat)
        downloadButton = findViewById(R.id.receipt_download)
        doneButton = findViewById(R.id.receipt_done)
    }

    fun show(receipt: ReceiptUiData) {
        orderIdView.text = receipt.orderId
        productView.text = receipt.product
        unitsView.text = receipt.units
        // All four amounts use the receipt's single currency.
        priceBeforeDiscountView.text = amount(receipt.totalAmountBeforeDiscount, receipt.currency)
        discountView.text = amount(receipt.discountAmount, receipt.currency)
        totalView.text = amount(receipt.totalAmountAfterDiscount, receipt.currency)
        vatView.text = amount(receipt.vatAmount, receipt.currency)
    }

    /** Writes this receipt, as shown, into the given document as a one-page PDF. */
    fun saveAsPdf(target: android.net.Uri) {
        val document = android.graphics.pdf.PdfDocument()
        // The page takes the view's current size; coerceAtLeast(1) keeps a view that has not been
        // laid out from giving a zero-sized page, which PageInfo refuses.
        val page = document.startPage(android.graphics.pdf.PdfDocument.PageInfo.Builder(width.coerceAtLeast(1), height.coerceAtLeast(1), 1).create())
        // Draws the whole view, buttons included, onto the page canvas.
        draw(page.canvas)
        document.finishPage(page)
        // A null stream writes nothing; use closes the stream after writing.
        context.contentResolver.openOutputStream(target)?.use { document.writeTo(it) }
        document.close()
    }

    /**
     * toPlainString avoids exponent notation, and trim drops the trailing space when the currency
     * is empty. For example, 12.50 with "PLN" gives "12.50 PLN", and 1E+2 with "" gives "100".
     */
    private fun amount(value: BigDecimal, currency: String) = "${value.toPlainString()} $currency".trim()

    /** What the receipt screen does outside its view: close it, or pick where to save it. */
    class ReceiptMvvmView(
        val context: Context,
        private val closeListener: OnReceiptCloseListener,
        private val onDownloadReceipt: () -> Unit
    ) {
        // Forwards Done to the host through OnReceiptCloseListener.
        fun close() = closeListener.onReceiptClose()

        // Runs the callback the fragment gave, which lets the user choose where the PDF goes.
        fun downloadReceipt() = onDownloadReceipt()
    }

    /** Shows the view model's receipt in the view and sends the buttons' clicks to it while bound. */
    class ReceiptViewBinder(
        private val view: ReceiptView,
        private val viewModel: com.belvarix.payment.receipt.ReceiptViewModel,
        private val mvvmView: ReceiptMvvmView,
        private val lifecycleOwner: LifecycleOwner
    ) {
        /**
         * One CompositeSubscription for the whole binding; clear in unbind leaves it usable, so
         * bind can run again.
         */
        private val subscriptions = CompositeSubscription()

        /**
         * The view model's streams drive the view, and the buttons only tell the view model. The
         * download goes view model, then mvvmView picks a target, then saveReceiptRequested, then
         * saveAsPdf.
         */
        fun bind() {
            subscriptions.add(viewModel.orderSummary.subscribe { view.show(it) })
            subscriptions.add(viewModel.downloadReceiptClicked.subscribe { mvvmView.downloadReceipt() })
            subscriptions.add(viewModel.finishClicked.subscribe { mvvmView.close() })
            // Writes the PDF to the location the view model emits.
            subscriptions.add(viewModel.saveReceiptRequested.subscribe { view.saveAsPdf(it) })
            view.downloadButton.setOnClickListener { viewModel.downloadReceipt() }
            view.doneButton.setOnClickListener { viewModel.finishClicked() }
        }

        /**
         * Removes the listeners as well, so clicks after unbind do not reach the view model.
         */
        fun unbind() {
            subscriptions.clear()
            view.downloadButton.setOnClickListener(null)
            view.doneButton.setOnClickListener(null)
        }
    }
}
