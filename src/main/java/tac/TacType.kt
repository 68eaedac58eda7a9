/*
 * Subclasses fix the type name through the constructor; toString returns only that name, so string
 * templates show it alone.
 */
package tac

/**
 * A kind of terms and conditions; it goes over the wire as an object with its type name (e.g. "FUEL") and the fields
 * of its kind (a payment's pspSelector).
 */
abstract class TacType(val type: String) {

    override fun toString(): String = type
}
