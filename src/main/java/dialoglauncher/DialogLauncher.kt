/*
 * Turns a DialogConfig into an ActionDialogFragment and shows it on the given FragmentManager. The
 * nested factory objects all fill the same DialogConfig, each setting a different subset of
 * fields, and Dialog only wraps one for the second show(), which unwraps it.
 */
package dialoglauncher

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorronex.commons.dialog.ActionDialogFragment

/**
 * Shows a title/message alert as an [ActionDialogFragment]; the target fragment and an ActionListener host get the
 * answer under the config's request code.
 */
class DialogLauncher @JvmOverloads constructor(
    private val fragmentManager: FragmentManager,
    private val targetFragment: Fragment? = null,
) {

    /**
     * What one dialog shows; a positive action adds a cancel button beside it.
     */
    class DialogConfig(
        @StringRes val titleRes: Int? = null,
        @StringRes val messageRes: Int? = null,
        @StringRes val positiveActionRes: Int? = null,
        val requestCode: Int = 0,
        val cancelable: Boolean = true,
    ) {
        companion object {
            /**
             * No positive action, so show() passes the OK text and no cancel text.
             */
            fun create(@StringRes title: Int, @StringRes message: Int) =
                DialogConfig(titleRes = title, messageRes = message)
        }
    }

    object Builder {
        fun build(
            @StringRes titleRes: Int,
            @StringRes messageRes: Int? = null,
            @StringRes positiveActionRes: Int? = null,
        ) = DialogConfig(titleRes = titleRes, messageRes = messageRes, positiveActionRes = positiveActionRes)
    }

    object Config {
        fun create(@StringRes titleRes: Int, @StringRes messageRes: Int) =
            DialogConfig(titleRes = titleRes, messageRes = messageRes)
    }

    object Credentials {
        /**
         * Leaves titleRes null, so show() passes no title.
         */
        fun create(@StringRes messageResId: Int) = DialogConfig(messageRes = messageResId)
    }

    object DialogSpec {
        fun createInfo(requestCode: Int, cancelable: Boolean, @StringRes messageId: Int, @StringRes titleId: Int) =
            DialogConfig(titleRes = titleId, messageRes = messageId, requestCode = requestCode, cancelable = cancelable)

        /**
         * Passes arguments by position, so they must stay in DialogConfig's constructor order:
         * title, message, positive action, request code, cancelable.
         */
        fun createWithAction(
            requestCode: Int,
            cancelable: Boolean,
            @StringRes messageId: Int,
            @StringRes titleId: Int,
            @StringRes positiveButtonText: Int,
        ) = DialogConfig(titleId, messageId, positiveButtonText, requestCode, cancelable)
    }

    /**
     * A config wrapped for the show(showParams) form.
     */
    class Dialog(val config: DialogConfig) {
        object Builder {
            fun create(@StringRes title: Int, @StringRes message: Int) =
                Dialog(DialogConfig(titleRes = title, messageRes = message))
        }
    }

    fun show(config: DialogConfig) {
        // The positive button falls back to the platform OK text; the cancel text is passed only
        // when a positive action exists, since let yields null otherwise. For example, a null
        // positiveActionRes gives OK and no cancel.
        val fragment = ActionDialogFragment.newInstance(config.titleRes, null, config.messageRes, null,
            config.positiveActionRes ?: android.R.string.ok, config.positiveActionRes?.let { android.R.string.cancel }, null)
        fragment.isCancelable = config.cancelable
        // Target fragments are deprecated in AndroidX, hence the suppression; a null
        // targetFragment leaves the dialog without a target.
        @Suppress("DEPRECATION")
        fragment.setTargetFragment(targetFragment, config.requestCode)
        // Tagged with the class name; each call adds a new fragment, even while one with that tag
        // is showing.
        fragment.show(fragmentManager, ActionDialogFragment::class.java.name)
    }

    fun show(showParams: Dialog) = show(showParams.config)
}
