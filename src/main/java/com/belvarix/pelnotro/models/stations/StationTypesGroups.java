/*
 * Provides fixed, unmodifiable lists of the station types offered in each region, each holding the
 * shared StationType instances in a set order, plus an empty default set of selected type strings.
 */
package com.belvarix.pelnotro.models.stations;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class StationTypesGroups {

    private static final List<StationType> scandinavianStationTypes = Collections.unmodifiableList(Arrays.asList(
            StationType.TYPE_CIRCLE_K,
            StationType.TYPE_TRUCK,
            StationType.TYPE_123,
            StationType.TYPE_OTHER));

    private static final List<StationType> balticStationTypes = Collections.unmodifiableList(Arrays.asList(
            StationType.TYPE_CIRCLE_K,
            StationType.TYPE_CIRCLE_K_AUTOMATE));

    private static final List<StationType> otherRegionStationTypes = Collections.unmodifiableList(Arrays.asList(
            StationType.TYPE_CIRCLE_K,
            StationType.TYPE_CIRCLE_K_EXPRESS));

    /**
     * Empty and unmodifiable, so no type is preselected and callers must copy it before adding
     * anything.
     */
    private static final Set<String> defaultSelectedStationTypes = Collections.unmodifiableSet(Collections.<String>emptySet());

    public static List<StationType> getBalticStationTypes() {
        return balticStationTypes;
    }

    public static Set<String> getDefaultSelectedStationTypes() {
        return defaultSelectedStationTypes;
    }

    public static List<StationType> getOtherRegionsStationTypes() {
        return otherRegionStationTypes;
    }

    public static List<StationType> getScandinavianStationTypes() {
        return scandinavianStationTypes;
    }
}
