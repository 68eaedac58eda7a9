package fn

/** Stand-in for the rating-prompt library's prompt event (the library is not served). */
interface b_2 : hn.d_2
