/*
 * Each bind makes a fresh CompositeSubscription for bindInternal to fill and keeps it for unbind
 * to release.
 */
package com.belvarix.pelnotro.utils

import rx.subscriptions.CompositeSubscription

/**
 * Connects a view to its view model with RxJava 1 subscriptions: [bind] makes them (in [bindInternal]),
 * [unbind] releases them all.
 */
abstract class ViewBinder {

    private var compositeSubscription: CompositeSubscription? = null

    open fun bind() {
        val subscription = CompositeSubscription()
        compositeSubscription = subscription
        bindInternal(subscription)
    }

    open fun unbind() {
        // With no bind before, or after an earlier unbind, the field is null and nothing happens.
        compositeSubscription?.unsubscribe()
        compositeSubscription = null
    }

    protected abstract fun bindInternal(compositeSubscription: CompositeSubscription)
}
