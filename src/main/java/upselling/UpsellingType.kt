/*
 * Names must equal OptionTypeParcelable's; UpsellingOptionMapper converts by name.
 */
package upselling

/**
 * How an upsell option relates to the active subscription: a paid one-time upgrade or included in it.
 */
enum class UpsellingType {
  OneTimeUpgrade,
  Included,
}
