package dialoglauncher

import android.app.Activity
import android.app.Dialog as AndroidDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows a title/message alert as a dialog fragment; a target fragment gets the answer in
 * onActivityResult under the config's request code (RESULT_OK for the positive button).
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
        fun create(@StringRes messageResId: Int) = DialogConfig(messageRes = messageResId)
    }

    object DialogSpec {
        fun createInfo(requestCode: Int, cancelable: Boolean, @StringRes messageId: Int, @StringRes titleId: Int) =
            DialogConfig(titleRes = titleId, messageRes = messageId, requestCode = requestCode, cancelable = cancelable)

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
        val fragment = AlertDialogFragment().apply {
            arguments = Bundle().apply {
                config.titleRes?.let { putInt(TITLE, it) }
                config.messageRes?.let { putInt(MESSAGE, it) }
                config.positiveActionRes?.let { putInt(POSITIVE, it) }
            }
            isCancelable = config.cancelable
        }
        @Suppress("DEPRECATION")
        targetFragment?.let { fragment.setTargetFragment(it, config.requestCode) }
        fragment.show(fragmentManager, AlertDialogFragment::class.java.name)
    }

    fun show(showParams: Dialog) = show(showParams.config)

    /**
     * The dialog itself, rebuilt from its arguments after recreation.
     */
    class AlertDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): AndroidDialog {
            val args = requireArguments()
            val builder = AlertDialog.Builder(requireContext())
            if (args.containsKey(TITLE)) builder.setTitle(args.getInt(TITLE))
            if (args.containsKey(MESSAGE)) builder.setMessage(args.getInt(MESSAGE))
            builder.setPositiveButton(args.getInt(POSITIVE, android.R.string.ok)) { _, _ -> report(Activity.RESULT_OK) }
            if (args.containsKey(POSITIVE)) {
                builder.setNegativeButton(android.R.string.cancel) { _, _ -> report(Activity.RESULT_CANCELED) }
            }
            return builder.create()
        }

        @Suppress("DEPRECATION")
        private fun report(resultCode: Int) {
            targetFragment?.onActivityResult(targetRequestCode, resultCode, null)
        }
    }

    private companion object {
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val POSITIVE = "positive"
    }
}
