/*
 * Declared as a fun interface, so a Kotlin lambda returning Boolean can implement it.
 */
package tac

/**
 * Tells whether the back end serves terms and conditions by type (the "services" endpoints).
 */
fun interface TacSupportChecker {

    fun isTacByTypeSupported(): Boolean
}
