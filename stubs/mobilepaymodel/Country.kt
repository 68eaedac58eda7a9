package mobilepaymodel

/** Stand-in: the countries that the mobile-payment provider's SDK serves. */
enum class Country { DENMARK }
