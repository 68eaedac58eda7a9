package utils

/** Whether a subscription's hold reason says it is on hold (a reason is given). */
fun isOnHold(onHoldReason: String?): Boolean = !onHoldReason.isNullOrEmpty()
