/*
 * An immutable holder: the address is fixed at construction and read through url().
 */
package mh

/** A tap on an accepted terms group: the address of its text. */
class TermsLinkEvent(private val url: String) {

    fun url(): String = url
}
