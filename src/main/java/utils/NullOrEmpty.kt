package utils

/** True for null, and for an empty text or collection; any other value is not empty. */
fun Any?.isNullOrEmpty(): Boolean = when (this) {
    null -> true
    is CharSequence -> isEmpty()
    is Collection<*> -> isEmpty()
    else -> false
}
