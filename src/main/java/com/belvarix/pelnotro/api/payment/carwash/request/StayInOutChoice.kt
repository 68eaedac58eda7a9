/*
 * Choice of staying inside or outside the car during the wash, with its wire value.
 */
package com.belvarix.pelnotro.api.payment.carwash.request

enum class StayInOutChoice(val serialized : String){
    STAY_IN("STAY_IN"),
    STAY_OUT("STAY_OUT"),
    NO_CHOICE("NO_CHOICE");

    companion object{
        /**
         * Returns the serialized value, which here equals the constant's name.
         */
        fun toString(choice : StayInOutChoice) : String{
            return choice.serialized
        }
    }
}
