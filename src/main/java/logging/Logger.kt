/*
 * Every method writes to Android's log under one tag. The many names are aliases that forward to
 * four levels: debug, info, warning and error.
 */
package logging

import android.util.Log

/**
 * The app's log: lines go to Android's log under one tag. Messages with arguments are formatted with
 * [String.format], as the callers' "%s" placeholders expect.
 */
object Logger {
    private const val TAG = "Priretia"

    /**
     * With no arguments the message is used as is, so a literal percent sign in it is not read as
     * a format specifier.
     */
    private fun format(message: String, args: Array<out Any?>): String =
        if (args.isEmpty()) message else String.format(message, *args)

    @JvmStatic fun log(message: String) { Log.d(TAG, message) }

    @JvmStatic fun d(message: String, vararg args: Any?) { Log.d(TAG, format(message, args)) }

    /**
     * A throwable logged on its own uses its toString as the message and adds its stack trace.
     */
    @JvmStatic fun d(throwable: Throwable) { Log.d(TAG, throwable.toString(), throwable) }

    @JvmStatic fun debug(message: String, vararg args: Any?) = d(message, *args)

    @JvmStatic fun info(message: String, vararg args: Any?) { Log.i(TAG, format(message, args)) }

    @JvmStatic fun w(message: String, vararg args: Any?) { Log.w(TAG, format(message, args)) }

    @JvmStatic fun warn(message: String, vararg args: Any?) = w(message, *args)

    @JvmStatic fun e(message: String) { Log.e(TAG, message) }

    @JvmStatic fun e(throwable: Throwable, message: String) { Log.e(TAG, message, throwable) }

    @JvmStatic fun error(message: String, vararg args: Any?) { Log.e(TAG, format(message, args)) }

    @JvmStatic fun error(throwable: Throwable) { Log.e(TAG, throwable.toString(), throwable) }

    @JvmStatic fun error(throwable: Throwable, message: String) = e(throwable, message)

    /**
     * Writes the message, a colon, then the error: logError with timeout and Sync failed logs Sync
     * failed: timeout.
     */
    @JvmStatic fun logError(error: String, message: String) { Log.e(TAG, "$message: $error") }

    @JvmStatic fun logException(throwable: Throwable) = error(throwable)

    /** The log itself, as callers that write `Logger.instance` reach it. */
    @JvmStatic val instance: Logger get() = this

    /** Reports [throwable] as an error that the app carries on after. */
    @JvmStatic fun report(throwable: Throwable) = error(throwable)
}
