package mobilepaymodel

/** Stand-in: how the mobile-payment provider's SDK captures a payment. */
enum class CaptureType { PARTIAL_CAPTURE }
