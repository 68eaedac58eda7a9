/*
 * A two-call contract with no state; implementers pair each start with a stop.
 */
package mediator

/** Something that works between a source and a view while started: [startMediate] to [stopMediate]. */
interface Mediator {
    fun startMediate()
    fun stopMediate()
}
