/*
 * Wraps any value in a Holder view model kept in the fragment's view-model store under the
 * expected class's name. The returned function looks the holder up on each call, and factory runs
 * only when no holder exists under that key, so two of() calls for Foo on one fragment share one
 * Foo.
 */
package viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Keeps a plain object (one that is no [ViewModel]) in a fragment's view-model store, so it lives
 * as long as a view model would and is told when the store clears it.
 */
object ViewModelProvidersCompat {

    private class Holder<T>(val value: T, private val onCleared: (T) -> Unit) : ViewModel() {
        /**
         * When the store is cleared, the kept value is handed to onCleared.
         */
        override fun onCleared() = onCleared.invoke(value)
    }

    /**
     * Returns a provider of the object of [expectedClass] kept for [fragment], made by [factory] on
     * first use; [onCleared] runs when the fragment is gone for good.
     */
    fun <T> of(
        fragment: Fragment,
        factory: () -> T,
        expectedClass: Class<T>,
        onCleared: (T) -> Unit
    ): () -> T = {
        val holderFactory = object : ViewModelProvider.Factory {
            // The new Holder is returned as whatever type ViewModelProvider asks for, and get
            // always asks for Holder.
            @Suppress("UNCHECKED_CAST")
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = Holder(factory(), onCleared) as VM
        }
        val holder = ViewModelProvider(fragment, holderFactory).get(expectedClass.name, Holder::class.java)
        expectedClass.cast(holder.value)!!
    }
}
