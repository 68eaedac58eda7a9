/*
 * Sealed, so a when over events can cover every case without else. The objects carry nothing, and
 * DialogResult wraps the same ResultKey that the cancel path posts on its own.
 */
package ti

/**
 * What the consent sheet must do once: show the failure alert, ask the user to tick every group,
 * return the acceptance ([DialogResult]) or the cancel ([ResultKey]) under the request key, or
 * open a group's terms.
 */
sealed class TacConsentEvent {
    object ShowAlert : TacConsentEvent()
    object ShowConfirm : TacConsentEvent()
    data class DialogResult(val result: ResultKey) : TacConsentEvent()
    data class OpenUrl(val url: String) : TacConsentEvent()
    data class ResultKey(val key: String) : TacConsentEvent()
}
