/*
 * Wraps the optional authentication data returned by an authenticate call.
 */
package com.priretia.payment.fuel.api.response

class AuthenticateResponse(val authentication: AuthenticationModel?)
