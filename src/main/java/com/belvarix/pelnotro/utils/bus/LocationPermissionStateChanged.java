/*
 * Event carrying whether location permission is granted. Equality and hash depend only on that
 * flag, so any two events with the same state are equal.
 */
package com.belvarix.pelnotro.utils.bus;

/**
 * Event. Should be fired when location permission state is changed.
 */
public class LocationPermissionStateChanged {

    private final boolean granted;

    public LocationPermissionStateChanged(boolean granted) {
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationPermissionStateChanged)) return false;

        LocationPermissionStateChanged that = (LocationPermissionStateChanged) o;

        return granted == that.granted;
    }

    public boolean isGranted() {
        return granted;
    }

    @Override
    public int hashCode() {
        return (granted ? 1 : 0);
    }
}
