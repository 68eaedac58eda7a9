/*
 * A one-way generic mapping whose input may be null; each subclass decides what null maps to.
 */
package mapping

/** Maps a subscription's on-hold reason (as the back end names it) to what is shown for it. */
abstract class OnHoldReasonMapper<T, F> {
    abstract fun map(from: F?): T
}
