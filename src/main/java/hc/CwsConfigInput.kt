/*
 * Plain value types of the subscription configuration: the terms and whether each is ticked, the
 * typed registration number, and the errors of the station and registration number fields.
 */
package hc

/** One group of terms the subscription needs: its title, type, version, text address and version id. */
data class TacSummary(val title: String, val tacType: String, val tacVersion: String?, val url: String, val versionId: String)

/** Terms the user may accept on the configuration screen, and whether they are ticked. */
data class AcceptableTermsAndConditions(val summary: TacSummary, val accepted: Boolean)

/** What is wrong with the chosen home station. */
sealed class CwsStationError

/**
 * A singleton, so every missing-station error is the same instance and can be checked with is or
 * ==.
 */
object StationNotSelected : CwsStationError()

/** What is wrong with the registration number typed. */
sealed class RegistrationNumberError

/**
 * The only registration number error, also one shared instance.
 */
object RegistrationNumberInvalid : RegistrationNumberError()

/** The registration number as typed. */
data class RegistrationNumberInput(val value: String)
