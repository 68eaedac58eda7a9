/*
 * Five singleton states: loading, loaded, load failure, unlinking in progress and unlink failure.
 */
package loyaltycards

/** Where the list of the member's club-linked cards stands. */
sealed class LoyaltyCardListState {
    object Loading : LoyaltyCardListState()
    object Loaded : LoyaltyCardListState()
    object ServerError : LoyaltyCardListState()
    object Removing : LoyaltyCardListState()
    object RemoveError : LoyaltyCardListState()
}
