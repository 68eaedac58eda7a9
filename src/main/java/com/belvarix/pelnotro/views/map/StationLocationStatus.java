/*
 * Two possible location states for a station.
 */
package com.belvarix.pelnotro.views.map;

public enum StationLocationStatus {

    STATION_TOO_FAR,
    YOU_ARE_HERE;
}
