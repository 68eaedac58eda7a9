/*
 * Base class for binders that own one CompositeDisposable for each bind and unbind cycle.
 */
package com.belvarix.pelnotro.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * Connects a view to its view model with RxJava 2 subscriptions: [bind] makes them (in [bindInternal]),
 * [unbind] disposes of them all.
 */
abstract class BaseViewBinder {

    private var disposable: CompositeDisposable? = null

    open fun bind() {
        // A new composite is made each time, because a disposed one also disposes anything added
        // to it later. This lets bind run again after unbind.
        val composite = CompositeDisposable()
        disposable = composite
        bindInternal(composite)
    }

    open fun unbind() {
        disposable?.dispose()
        disposable = null
    }

    protected abstract fun bindInternal(disposable: CompositeDisposable)
}
