/*
 * Only two outcomes are reported; failed attempts get no callback here.
 */
package verification

/**
 * Told how a one-time-password verification ended: verified, or given up by the user.
 */
interface VerificationListener {

    fun onVerificationSucceeded()

    fun onVerificationCancelled()
}
