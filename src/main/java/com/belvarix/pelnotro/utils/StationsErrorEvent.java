/*
 * Immutable value passed on when a stations refresh fails; the error and the country code are set
 * once in the constructor and read back unchanged, with no null checks.
 */
package com.belvarix.pelnotro.utils;

/**
 * A failed stations refresh: the error and the country it was for.
 */
public class StationsErrorEvent {

    private final Throwable error;
    private final String countryCode;

    public StationsErrorEvent(Throwable error, String countryCode) {
        this.error = error;
        this.countryCode = countryCode;
    }

    public Throwable getError() {
        return error;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
