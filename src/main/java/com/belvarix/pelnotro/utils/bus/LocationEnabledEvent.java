/*
 * Immutable event holding one flag, set in the constructor and read back through isEnabled.
 */
package com.belvarix.pelnotro.utils.bus;

/**
 * Event. Fired when location is usable, so the map can zoom to the current location.
 */
public class LocationEnabledEvent {

    private final boolean enabled;

    public LocationEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
