package tac

import com.fasterxml.jackson.annotation.JsonValue

/**
 * A kind of terms and conditions; it goes over the wire as its bare type name (e.g. "FUEL").
 */
abstract class TacType(@get:JsonValue val type: String) {

    override fun toString(): String = type
}
