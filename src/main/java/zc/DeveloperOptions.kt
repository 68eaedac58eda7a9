/*
 * Holds a fixed flag from construction and returns it unchanged.
 */
package zc

/** Whether the developer options are offered in this build. */
class DeveloperOptions(private val enabled: Boolean) {

    fun enabled(): Boolean = enabled
}
