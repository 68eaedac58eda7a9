/*
 * Lists the two option types an argument can carry: one-time upgrade or included.
 */
package optionparcels

/**
 * Parcel form of an upselling option's type (upselling.UpsellingType), as option arguments carry it.
 */
enum class OptionTypeParcelable {
    OneTimeUpgrade,
    Included,
}
