/*
 * Filters a station list by a text query: filter lower-cases the query once with the default
 * locale and keeps, in input order, each station that a subclass's matches accepts; DEFAULT
 * accepts a station when its lower-cased name or full address contains the query.
 */
package vb;

import android.text.TextUtils;

import com.belvarix.pelnotro.models.stations.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text search over stations: keeps those whose name or address holds the query.
 */
public abstract class StationFilter {

    /**
     * Case-insensitive match on name and full address.
     */
    public static final StationFilter DEFAULT = new StationFilter() {
        @Override
        protected boolean matches(Station station, String query) {
            return contains(station.getName(), query)
                    || contains(station.getAddressFull(), query);
        }
    };

    protected abstract boolean matches(Station station, String query);

    public List<Station> filter(List<Station> stations, String query) {
        List<Station> result = new ArrayList<>();
        // An empty or null query yields an empty list, not every station.
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        // matches therefore always receives the lower-cased query.
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        for (Station station : stations) {
            if (matches(station, lowerQuery)) {
                result.add(station);
            }
        }
        return result;
    }

    private static boolean contains(String text, String lowerQuery) {
        // A null name or address never matches; for example, the query "Main" matches "MAIN ST".
        return text != null && text.toLowerCase(Locale.getDefault()).contains(lowerQuery);
    }
}
