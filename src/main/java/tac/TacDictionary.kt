/*
 * A null, empty or whitespace-only name counts as absent, so a name of only spaces shows
 * groupCodeName instead.
 */
package tac

import javax.inject.Inject

/**
 * Resolves the name shown for a terms group: the name the server sent, else the group's code name.
 */
class TacDictionary @Inject constructor() {

    fun translate(groupCodeName: String, name: String?): String =
        name?.takeIf { it.isNotBlank() } ?: groupCodeName
}
