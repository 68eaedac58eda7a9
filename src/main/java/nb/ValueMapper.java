/*
 * Holds one static mapping, which returns the station's full address unchanged.
 */
package nb;

import com.belvarix.pelnotro.models.stations.Station;

/**
 * Maps a station to the destination text that a maps app is asked for directions to.
 */
public final class ValueMapper {

    /**
     * Private, so the class is only used through its static method.
     */
    private ValueMapper() {
    }

    public static String map(Station station) {
        return station.getAddressFull();
    }
}
