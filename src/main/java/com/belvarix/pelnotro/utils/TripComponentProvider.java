/*
 * Lets fragments reach the trip component through their activity without depending on the
 * activity's class.
 */
package com.belvarix.pelnotro.utils;

import components.TripComponent;

/**
 * An activity of the driver's log that holds the trip component, so its fragments inject
 * themselves from it.
 */
public interface TripComponentProvider {

    TripComponent getTripComponent();
}
