package hn

/** Stand-in for the rating-prompt library's event (the library is not served): its tracking key. */
interface d_2 {
    fun a(): String
}
