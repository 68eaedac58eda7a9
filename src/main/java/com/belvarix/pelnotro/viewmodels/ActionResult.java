/*
 * Immutable pair of a map action and its location settings result, so both travel as one value;
 * package-private, so only classes of this package make or read it.
 */
package com.belvarix.pelnotro.viewmodels;

import com.google.android.gms.location.LocationSettingsResult;

/**
 * A map action together with the location settings check that was made for it.
 */
class ActionResult {

    private final BaseStationsMapViewModel.MapAction action;
    private final LocationSettingsResult payload;

    ActionResult(BaseStationsMapViewModel.MapAction action, LocationSettingsResult payload) {
        this.action = action;
        this.payload = payload;
    }

    BaseStationsMapViewModel.MapAction getAction() {
        return action;
    }

    LocationSettingsResult getPayload() {
        return payload;
    }
}
