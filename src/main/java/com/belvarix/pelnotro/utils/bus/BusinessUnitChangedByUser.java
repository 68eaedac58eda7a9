/*
 * Carries the picked business unit to bus observers in a public final field set once at
 * construction.
 */
package com.belvarix.pelnotro.utils.bus;

import com.belvarix.pelnotro.models.BusinessUnit;

/**
 * Event. Fired when the user picks another business unit (country) on the stations map.
 */
public class BusinessUnitChangedByUser {
    public final BusinessUnit unit;

    public BusinessUnitChangedByUser(BusinessUnit unit) {
        this.unit = unit;
    }
}
