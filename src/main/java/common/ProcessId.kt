package common

/** The id of a purchase process at the back end, as the receipt screen is given it. */
data class ProcessId(val value: String)
