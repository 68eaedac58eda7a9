/*
 * Stores an arbitrary controller inside a ViewModel wrapper so the activity's ViewModelStore owns
 * it.
 */
package controllers

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Keeps a screen's controller in the activity's view-model store, so one instance outlives
 * configuration changes and is handed to its clean-up when the activity finishes for good.
 */
object ControllerProvider {

    /**
     * Runs when the store is cleared and passes the held controller to the caller's clean-up.
     */
    private class Holder<T>(val controller: T, private val onCleared: (T) -> Unit) : ViewModel() {
        override fun onCleared() = onCleared.invoke(controller)
    }

    /** The controller of [controllerClass] kept for [activity], made by [factory] the first time. */
    fun <T> get(
        activity: FragmentActivity,
        factory: () -> T,
        onCleared: (T) -> Unit,
        controllerClass: Class<T>
    ): T {
        // The factory runs only when no holder exists under the key, so factory() is called once
        // per activity store and key.
        val holderFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = Holder(factory(), onCleared) as VM
        }
        // The key is the controller class name, so a second request for the same class in the same
        // activity returns the first instance.
        val holder = ViewModelProvider(activity, holderFactory).get(controllerClass.name, Holder::class.java)
        return controllerClass.cast(holder.controller)!!
    }
}
