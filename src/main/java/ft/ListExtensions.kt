/*
 * Lets callers append a nullable value without writing their own null check.
 */
package ft

/** Adds the item to the list only when it is not null. */
fun <T> MutableList<T>.addIfNotNull(item: T?) {
    if (item != null) {
        add(item)
    }
}
