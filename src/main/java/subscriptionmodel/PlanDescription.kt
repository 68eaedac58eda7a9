package subscriptionmodel

/**
 * The text that describes a car wash plan: a heading and its detail lines.
 */
data class PlanDescription(
  val heading: String?,
  val details: List<String>,
)
