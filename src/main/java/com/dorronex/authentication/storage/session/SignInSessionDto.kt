package com.dorronex.authentication.storage.session

import com.dorronex.authentication.model.SignInSession
import com.dorronex.commons.proguard.Keep

/** A sign-in session data fragment */
@Keep
data class SignInSessionDto(
    val username: String? = null,
    val id: String? = null,
) {

    /** A companion factory for the data fragment */
    companion object {
        /**
         * Create a new [SignInSessionDto] instance from [session]
         */
        fun fromDomain(session: SignInSession) =
            SignInSessionDto(session.userName, session.sessionID)
    }

    /**
     * Maps this data fragment to a [SignInSession]
     */
    fun toDomain(): SignInSession? = id.takeUnless { it.isNullOrEmpty() }
        ?.let { id ->
            username.takeUnless { it.isNullOrEmpty() }
                ?.let { username ->
                    SignInSession(
                        username,
                        id
                    )
                }
        }
}
