/*
 * Resolves station type strings to map pin image names and supplies the label resource that
 * StationType uses for its other type.
 */
package com.belvarix.pelnotro.models.stations;

import com.dorronex.android.R;

public class StationTypesUtils {

    private static final int otherTypeDisplayTextRes = R.string.station_type_other;

    /**
     * Matches the type against six known types and falls back to the other pin for anything else,
     * including null; highlighted appends "active", e.g. "123" gives "pin123" or "pin123active".
     */
    public static String getPinImageName(String stationType, boolean highlighted) {
        String pinImageName = StationType.TYPE_PRIRETIA.getType().equals(stationType) ? StationType.TYPE_PRIRETIA.getPinImageName() :
                StationType.TYPE_CIRCLE_K.getType().equals(stationType) ? StationType.TYPE_CIRCLE_K.getPinImageName() :
                        StationType.TYPE_TRUCK.getType().equals(stationType) ? StationType.TYPE_TRUCK.getPinImageName() :
                                StationType.TYPE_123.getType().equals(stationType) ? StationType.TYPE_123.getPinImageName() :
                                        StationType.TYPE_CIRCLE_K_EXPRESS.getType().equals(stationType) ? StationType.TYPE_CIRCLE_K_EXPRESS.getPinImageName() :
                                                StationType.TYPE_CIRCLE_K_AUTOMATE.getType().equals(stationType) ? StationType.TYPE_CIRCLE_K_AUTOMATE.getPinImageName() :
                                                        StationType.TYPE_OTHER.getPinImageName();
        return highlighted ? pinImageName + "active" : pinImageName;
    }

    public static int getOtherTypeDisplayText() {
        return otherTypeDisplayTextRes;
    }

}
