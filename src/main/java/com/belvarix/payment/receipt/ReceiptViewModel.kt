package com.belvarix.payment.receipt

import android.net.Uri
import com.belvarix.pelnotro.viewmodels.BaseViewModel
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

class ReceiptViewModel(val receiptUiData: ReceiptUiData) : BaseViewModel() {

    /**
     * Starts with the receipt data so every subscriber to orderSummary receives it at once.
     */
    private val receiptUiDataSubject: BehaviorSubject<ReceiptUiData> = BehaviorSubject.create(receiptUiData)
    /**
     * Publish subjects only deliver clicks to current subscribers; earlier clicks are not
     * replayed.
     */
    private val downloadReceiptSubject: PublishSubject<String> = PublishSubject.create()
    private val finishClickedSubject: PublishSubject<Any> = PublishSubject.create()
    private val saveReceiptSubject: PublishSubject<Uri> = PublishSubject.create()

    val orderSummary: Observable<ReceiptUiData> = receiptUiDataSubject.asObservable()
    val downloadReceiptClicked: Observable<String> = downloadReceiptSubject.asObservable()
    val finishClicked: Observable<Any> = finishClickedSubject.asObservable()
    /** The documents the user picked to save this receipt into. */
    val saveReceiptRequested: Observable<Uri> = saveReceiptSubject.asObservable()

    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {
        // No data store subscriptions are needed for the receipt screen
    }

    /**
     * Emits the order id of this receipt for the download handler.
     */
    fun downloadReceipt() {
        downloadReceiptSubject.onNext(receiptUiData.orderId)
    }

    fun finishClicked() {
        // The emitted value is only a click signal; subscribers should not rely on its content.
        finishClickedSubject.onNext(this)
    }

    /** Asks for this receipt to be saved into the document the user picked. */
    fun saveReceipt(target: Uri) {
        saveReceiptSubject.onNext(target)
    }
}
