package rxutils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Adds [disposable] to this composite, so clearing the composite disposes it. */
fun CompositeDisposable.addDisposable(disposable: Disposable): Boolean = add(disposable)
