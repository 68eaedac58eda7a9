/*
 * Null and blank checks. isValid gives the same result as hasValue, and a whitespace-only string
 * counts as having no value.
 */
package checks

/**
 * Null and blank checks used before optional values are shown.
 */
object HoldStatusChecker {

    @JvmStatic
    fun isNotNull(value: Any?): Boolean = value != null

    @JvmStatic
    fun allNotNull(vararg values: Any?): Boolean = values.all { it != null }

    @JvmStatic
    fun hasValue(text: String?): Boolean = !text.isNullOrBlank()

    @JvmStatic
    fun isValid(text: String?): Boolean = hasValue(text)
}
