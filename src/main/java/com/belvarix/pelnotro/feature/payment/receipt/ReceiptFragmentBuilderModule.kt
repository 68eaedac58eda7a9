/*
 * Creates a subcomponent for ReceiptFragment through dagger-android. Its module builds the view
 * model from the fragment being injected and exposes the analytics tracker as the logger.
 */
package com.belvarix.pelnotro.feature.payment.receipt

import analytics.AnalyticsTracker
import com.belvarix.payment.receipt.ReceiptViewModel
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector

/** Lets the purchase screens' receipt fragment be injected through its host activity. */
@Module
abstract class ReceiptFragmentBuilderModule {

    @ContributesAndroidInjector(modules = [ReceiptFragmentModule::class])
    abstract fun receiptFragment(): ReceiptFragment
}

/** What the receipt fragment injects: a view model over the receipt it was given, and the analytics logger. */
@Module
class ReceiptFragmentModule {

    /**
     * Unscoped, so it is built on each injection from the receipt the fragment already holds; that
     * receipt must be set before the fragment is injected.
     */
    @Provides
    fun receiptViewModel(fragment: ReceiptFragment): ReceiptViewModel = ReceiptViewModel(fragment.receipt)

    /**
     * Binds the tracker to the AnalyticsLogger type that the receipt code asks for.
     */
    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
}
