/*
 * Builds a terms row from a remote group by looking up its display name and copying its content
 * address.
 */
package mh

import com.belvarix.feature.mp.tac.remote.model.TermsAndConditionsGroupRemote
import tac.TacDictionary

/** Turns a terms group from the back end into the row shown for it: its name and the address of its text. */
class TacItemMapper(private val dictionary: TacDictionary) {

    /** One row of the accepted terms list. */
    data class TacItem(val title: String, val url: String?)

    /**
     * A null groupCodeName becomes an empty string before lookup, and the remote name is passed
     * along as well. The URL is copied as it is and may be null.
     */
    fun map(group: TermsAndConditionsGroupRemote): TacItem =
        TacItem(dictionary.translate(group.groupCodeName.orEmpty(), group.name), group.tcContentUrl)
}
