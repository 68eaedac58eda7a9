package hk

import java.io.Serializable

/**
 * One terms group the consent sheet asks about: its shown [name] and the [url] of its text.
 */
data class TacGroupEntity(
    val name: String,
    val url: String,
) : Serializable
