package dn

/** Stand-in for the rating-prompt library's store-environment rule (the library is not served). */
class c_2

/** Stand-in for the rating-prompt library's feedback e-mail content: the address feedback goes to. */
class b_2(val email: String)
