package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription's device limit is reached; an upgrade is offered.
 */
class SubscriptionUsageWithUpsellDeviceLimitExceededException : AuthorizationException()
