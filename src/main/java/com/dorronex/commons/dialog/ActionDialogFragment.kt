/*
 * Shows an alert dialog whose title, message and button labels come from string resource ids in
 * its arguments, with optional format arguments and an Intent to hand back. newInstance writes
 * these into a Bundle, and onCreateDialog reads them back, skipping any part whose id is absent or
 * 0. A button press sends the request code, a fixed result code and the Intent to the target
 * fragment's onActivityResult, then to the host context if it implements ActionListener. The
 * request code is saved across recreation so the click handlers still report it.
 */
package com.dorronex.commons.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import listener.ActionListener

class ActionDialogFragment : DialogFragment() {

    /**
     * Set in onAttach only when the host context implements ActionListener, and cleared in
     * onDetach, so a click after detach reaches no listener.
     */
    private var mListener: ActionListener? = null

    // Falls back to the request code saved in onSaveInstanceState when no target is set.
    private fun targetRequestCodeSafe(savedInstanceState: Bundle?): Int =
        if (targetRequestCode != 0) {
            targetRequestCode
        } else {
            savedInstanceState?.getInt(TARGET_REQUEST_CODE) ?: 0
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = context as? ActionListener
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lets targetRequestCodeSafe recover the code after recreation.
        outState.putInt(TARGET_REQUEST_CODE, targetRequestCode)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Computed once and captured by both click lambdas, so every press reports this value.
        val targetRequestCode = targetRequestCodeSafe(savedInstanceState)

        val arguments = arguments
        // Bundle.getInt returns 0 for a missing key, so an id never passed to newInstance reads as
        // 0 and is skipped below; with null arguments every value is null and the dialog is built
        // bare.
        val title = arguments?.getInt(TITLE)
        val titleArgs: ArrayList<String>? = arguments?.getStringArrayList(TITLE_ARGS)
        val message = arguments?.getInt(MESSAGE)
        val messageArgs: ArrayList<String>? = arguments?.getStringArrayList(MESSAGE_ARGS)
        val positiveButtonText: Int? = arguments?.getInt(POSITIVE_BUTTON_TEXT)
        val negativeButtonText: Int? = arguments?.getInt(NEGATIVE_BUTTON_TEXT)
        val data = arguments?.getParcelable<Intent>(DATA)

        val builder = AlertDialog.Builder(context)
        if (title != null && title != 0) {
            builder.run {
                // A title such as "%1$s items" with titleArgs ["3"] becomes "3 items"; without
                // arguments the raw resource text is used.
                if (titleArgs != null && titleArgs.isNotEmpty()) {
                    setTitle(requireContext().getString(title, *titleArgs.toTypedArray()))
                } else {
                    setTitle(title)
                }
            }
        }

        if (message != null && message != 0) {
            builder.run {
                if (messageArgs != null && messageArgs.isNotEmpty()) {
                    setMessage(requireContext().getString(message, *messageArgs.toTypedArray()))
                } else {
                    setMessage(message)
                }
            }
        }

        if (positiveButtonText != null && positiveButtonText != 0) {
            builder.setPositiveButton(positiveButtonText) { dialog, which ->
                onPositiveClick(this@ActionDialogFragment, targetRequestCode, data, dialog, which)
            }
        }

        if (negativeButtonText != null && negativeButtonText != 0) {
            builder.setNegativeButton(negativeButtonText) { dialog, which ->
                onNegativeClick(this@ActionDialogFragment, targetRequestCode, data, dialog, which)
            }
        }

        return builder.create()
    }

    companion object {
        private const val TARGET_REQUEST_CODE = "TARGET_REQUEST_CODE"
        private const val TITLE = "TITLE"
        private const val TITLE_ARGS = "TITLE_ARGS"
        private const val MESSAGE = "MESSAGE"
        private const val MESSAGE_ARGS = "MESSAGE_ARGS"
        private const val POSITIVE_BUTTON_TEXT = "POSITIVE_BUTTON_TEXT"
        private const val NEGATIVE_BUTTON_TEXT = "NEGATIVE_BUTTON_TEXT"
        private const val DATA = "DATA"

        // Result codes delivered to the target fragment and the listener.
        private const val BUTTON_POSITIVE = 100
        private const val BUTTON_NEGATIVE = 999

        fun newInstance(title: Int?, titleArgs: ArrayList<String>?, message: Int?, messageArgs: ArrayList<String>?,
                        positiveButtonTextRes: Int?, negativeButtonTextRes: Int?, data: Intent?)
                : ActionDialogFragment {
            // Only non-null values are stored and empty argument lists are dropped, matching the
            // isNotEmpty checks in onCreateDialog; an id passed as 0 is stored but later treated
            // as absent.
            return ActionDialogFragment().apply {
                arguments = Bundle().apply {
                    if (message != null) {
                        putInt(MESSAGE, message)
                    }
                    if (messageArgs != null && messageArgs.isNotEmpty()) {
                        putStringArrayList(MESSAGE_ARGS, messageArgs)
                    }
                    if (title != null) {
                        putInt(TITLE, title)
                    }
                    if (titleArgs != null && titleArgs.isNotEmpty()) {
                        putStringArrayList(TITLE_ARGS, titleArgs)
                    }
                    if (positiveButtonTextRes != null) {
                        putInt(POSITIVE_BUTTON_TEXT, positiveButtonTextRes)
                    }
                    if (negativeButtonTextRes != null) {
                        putInt(NEGATIVE_BUTTON_TEXT, negativeButtonTextRes)
                    }
                    if (data != null) {
                        putParcelable(DATA, data)
                    }
                }
            }
        }

        /**
         * Reports to the target fragment first, then to the listener; either, both or neither may
         * receive it, each getting the same request code, BUTTON_POSITIVE and the stored Intent,
         * or null if none was given.
         */
        private fun onPositiveClick(fragment: ActionDialogFragment, targetRequestCode: Int, data: Intent?, dialog: DialogInterface, whichButton: Int) {

            fragment.targetFragment?.onActivityResult(targetRequestCode,
                BUTTON_POSITIVE,
                data)

            fragment.mListener?.onActionReleased(targetRequestCode,
                BUTTON_POSITIVE,
                data)
        }

        /**
         * Mirrors onPositiveClick with BUTTON_NEGATIVE as the result code.
         */
        private fun onNegativeClick(fragment: ActionDialogFragment, targetRequestCode: Int, data: Intent?, dialog: DialogInterface, whichButton: Int) {

            fragment.targetFragment?.onActivityResult(targetRequestCode,
                BUTTON_NEGATIVE,
                data)

            fragment.mListener?.onActionReleased(targetRequestCode,
                BUTTON_NEGATIVE,
                data)
        }
    }
}
