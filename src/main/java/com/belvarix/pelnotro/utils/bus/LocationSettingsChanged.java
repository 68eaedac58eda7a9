/*
 * Immutable event with the settings state as one flag, fixed in the constructor and read through
 * isEnabled.
 */
package com.belvarix.pelnotro.utils.bus;

/**
 * Event. Fired when the device location settings are found enabled or disabled.
 */
public class LocationSettingsChanged {

    private final boolean enabled;

    public LocationSettingsChanged(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
