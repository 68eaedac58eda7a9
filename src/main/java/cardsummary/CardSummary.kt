package cardsummary

/**
 * One terms-and-conditions group the user is asked to accept: [id] is the version to accept,
 * [groupCodeName] and [name] what it is shown as, [contentUrl] where its text is.
 */
data class CardSummary(
    val id: String,
    val groupCodeName: String,
    val name: String?,
    val contentUrl: String?,
)
