/*
 * A single-method interface, so a lambda can serve as the listener.
 */
package l9

/** Told when the member skips adding a card on the no-cards screen, so the club screen reloads. */
fun interface SkippedClickListener {
    operator fun invoke()
}
