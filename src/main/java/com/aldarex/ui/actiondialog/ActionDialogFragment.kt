/*
 * Shows an AlertDialog described by a Parcelable configuration stored in the fragment arguments,
 * and reports button clicks back through the Fragment Result API. onCreateDialog reads
 * Configuration2 under "ARG_CONFIGURATION", then sets the title, message and buttons. The button
 * listeners call sendResultFrom, which packs a result code and the configuration's proxyData into
 * a Bundle and publishes it under the request code. Configuration2 writes each nullable field as a
 * presence flag followed by its value, so its Creator must read the fields back in exactly the
 * same order.
 */
package com.aldarex.ui.actiondialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult

/**
 * A custom implementation of [DialogFragment] which sends the clients a result via [setFragmentResultListener].
 *
 */
class ActionDialogFragment : DialogFragment() {
    /**
     * The companion is the route by which click listener classes outside this class reach the
     * private sendResult.
     */
    companion object {
        /**
         * The way how clients can send the result back.
         *
         * @param fragment an instance of this dialog fragment.
         * @param requestCode the code at which listener callback is registered.
         * @param resultCode the result code for which callback.
         * @param data the data for callback.
         */
        fun sendResultFrom(fragment: ActionDialogFragment, requestCode: String, resultCode: Int, data: Bundle?) {
            fragment.sendResult(requestCode, resultCode, data)
        }
    }

    /**
     * The listener registered for requestCode receives the result code under
     * ACTION_DIALOG_RESULT_ARG and the data under ACTION_DIALOG_DATA_ARG; both keys must match
     * what that listener reads.
     */
    private fun sendResult(requestCode: String, resultCode: Int, data: Bundle?) {
        val result = Bundle()
        result.putInt(
            "ACTION_DIALOG_RESULT_ARG",
            resultCode
        )
        // A null data bundle is stored as null under the key rather than being omitted.
        result.putParcelable("ACTION_DIALOG_DATA_ARG", data)
        setFragmentResult(requestCode, result)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val configuration: Configuration2? = arguments?.getParcelable("ARG_CONFIGURATION")
        // Throws IllegalArgumentException when the argument is missing, so the dialog cannot be
        // built without a configuration.
        require(configuration != null)

        val builder = AlertDialog.Builder(context)

        // Formats the title resource with titleArgs only when the list is non-empty, e.g. "%1$s
        // items" with ["3"] gives "3 items"; a null or empty list uses the resource as is, and a
        // null titleRes leaves the title unset.
        fun initTitle() {
            configuration.titleRes?.let { titleRes ->
                configuration.titleArgs?.takeIf { it.isNotEmpty() }?.let { titleArgs ->
                    builder.setTitle(requireContext().getString(titleRes, *titleArgs.toTypedArray()))
                } ?: builder.setTitle(titleRes)
            }
        }

        // Uses the same rule as the title: args are applied only when messageArgs is non-empty,
        // and a null messageRes sets no message.
        fun initMessage() {
            configuration.messageRes?.let { messageRes ->
                configuration.messageArgs?.takeIf { it.isNotEmpty() }?.let { messageArgs ->
                    builder.setMessage(requireContext().getString(messageRes, *messageArgs.toTypedArray()))
                } ?: builder.setMessage(messageRes)
            }
        }

        fun initPositiveText() {
            // Adds the button for any non-null id; 0 is not filtered out here, unlike the negative
            // button.
            configuration.positiveButtonTextRes?.let {
                builder.setPositiveButton(it, PositiveClickListener(configuration, this, builder))
            }
        }

        fun initNegativeText() {
            // Skips the button when the id is null or 0.
            configuration.negativeButtonTextRes?.takeIf { it != 0 }?.let {
                builder.setNegativeButton(it, NegativeClickListener(configuration, this, builder))
            }
        }

        initTitle()
        initMessage()
        initPositiveText()
        initNegativeText()

        return builder.create()
    }

    /**
     * A null requestCode makes both click listeners send no result; proxyData is passed back
     * unchanged as the result data.
     */
    data class Configuration2(
        val requestCode: String?,
        val messageRes: Int?,
        val messageArgs: ArrayList<String>?,
        val titleRes: Int?,
        val titleArgs: ArrayList<String>?,
        val positiveButtonTextRes: Int?,
        val negativeButtonTextRes: Int?,
        val proxyData: Bundle?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun toString(): String = "Configuration(" +
           "requestCode=$requestCode, " +
           "messageRes=$messageRes, " +
           "messageArgs=$messageArgs, " +
           "titleRes=$titleRes, " +
           "titleArgs=$titleArgs, " +
           "positiveButtonTextRes=$positiveButtonTextRes, " +
           "negativeButtonTextRes=$negativeButtonTextRes, " +
           "proxyData=$proxyData" +
        ")"

        /**
         * Writes the configuration contents as is to parsed code.
         *
         * @param parcel the parcel which contains the parsed data (what is passed down to the proper instance to restore the contents).
         * @param flags the flags to control the behavior of the parcelable writing. No effect in this instance.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Layout: the request code, then for each nullable field an int flag (1 present, 0
            // absent) followed by its value, with lists written as a size then each string. For
            // example, messageRes=5 with messageArgs=null writes the ints 1, 5, 0.
            parcel.writeString(requestCode)

            if (messageRes != null) {
                parcel.writeInt(1)
                parcel.writeInt(messageRes)
            } else parcel.writeInt(0)

            if (messageArgs != null) {
                parcel.writeInt(1)
                parcel.writeInt(messageArgs.size)
                messageArgs.forEach { parcel.writeString(it) }
            } else parcel.writeInt(0)

            if (titleRes != null) {
                parcel.writeInt(1)
                parcel.writeInt(titleRes)
            } else parcel.writeInt(0)

            if (titleArgs != null) {
                parcel.writeInt(1)
                parcel.writeInt(titleArgs.size)
                titleArgs.forEach { parcel.writeString(it) }
            } else parcel.writeInt(0)

            if (positiveButtonTextRes != null) {
                parcel.writeInt(1)
                parcel.writeInt(positiveButtonTextRes)
            } else parcel.writeInt(0)

            if (negativeButtonTextRes != null) {
                parcel.writeInt(1)
                parcel.writeInt(negativeButtonTextRes)
            } else parcel.writeInt(0)

            parcel.writeBundle(proxyData)
        }

        class Creator : Parcelable.Creator<Configuration2> {
            /**
             * Mirrors writeToParcel step by step; any flag other than 0 means a value follows.
             */
            override fun createFromParcel(parcel: Parcel): Configuration2 {
                val requestCode = parcel.readString()

                val messageRes = if (parcel.readInt() != 0) parcel.readInt() else null
                val messageArgs = if (parcel.readInt() != 0) parcel.let {
                    val size = it.readInt()
                    val result = ArrayList<String>(size)
                    val readString = it::readString
                    // The !! throws if a list element comes back as null.
                    repeat(size) { _ -> result.add(readString.invoke()!!) }
                    result
                } else null

                val titleRes = if (parcel.readInt() != 0) parcel.readInt() else null
                val titleArgs = if (parcel.readInt() != 0) parcel.let {
                    val size = it.readInt()
                    val result = ArrayList<String>(size)
                    val readString = it::readString
                    repeat(size) { _ -> result.add(readString.invoke()!!) }
                    result
                } else null

                val positiveButtonTextRes = if (parcel.readInt() != 0) parcel.readInt() else null
                val negativeButtonTextRes = if (parcel.readInt() != 0) parcel.readInt() else null

                val proxyData = parcel.readBundle()

                return Configuration2(requestCode, messageRes, messageArgs, titleRes, titleArgs,
                    positiveButtonTextRes, negativeButtonTextRes, proxyData)
            }

            override fun newArray(size: Int): Array<Configuration2?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField val CREATOR : Parcelable.Creator<Configuration2> = Configuration2.Creator()
        }
    }
}
