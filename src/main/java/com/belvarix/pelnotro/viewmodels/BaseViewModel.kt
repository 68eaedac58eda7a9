/*
 * One CompositeSubscription lives as long as the view model: subscribe fills it, unsubscribe
 * empties it for reuse, and dispose ends it for good.
 */
package com.belvarix.pelnotro.viewmodels

import rx.subscriptions.CompositeSubscription

/**
 * A view model that follows its data while its view is shown: [subscribeToDataStore] makes the
 * subscriptions, [unsubscribeFromDataStore] drops them, and [dispose] ends the view model.
 */
abstract class BaseViewModel {

    @JvmField
    protected val compositeSubscription = CompositeSubscription()

    open fun subscribeToDataStore() {
        subscribeToDataStoreInternal(compositeSubscription)
    }

    /** Makes this view model's subscriptions into [compositeSubscription]. */
    abstract fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription)

    /** Drops the current subscriptions; a later [subscribeToDataStore] makes them again. */
    open fun unsubscribeFromDataStore() {
        compositeSubscription.clear()
    }

    fun dispose() {
        // Unlike clear, unsubscribe ends the composite for good: subscriptions added afterwards
        // are unsubscribed at once, so no subscribe may follow dispose.
        compositeSubscription.unsubscribe()
    }
}
