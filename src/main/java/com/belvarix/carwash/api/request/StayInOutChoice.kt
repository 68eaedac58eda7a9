/*
 * Where the user stays during the wash; the create adapter sends serialized.
 */
package com.belvarix.carwash.api.request

enum class StayInOutChoice(val serialized: String) {

    STAY_IN("STAY_IN"),
    STAY_OUT("STAY_OUT"),
    NO_CHOICE("NO_CHOICE");

    companion object {
        fun toString(choice: StayInOutChoice): String = choice.serialized
    }
}
