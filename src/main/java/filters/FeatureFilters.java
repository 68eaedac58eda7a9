/*
 * Creates station filters as SQL text over the stations, stationFeatures and featureStates tables.
 * current reads the stored selection each time the query runs. withFeatures and ofTypes fix their
 * text when they are called. An empty input gives empty text, which FeatureFilterBuilder leaves
 * out.
 */
package filters;

import java.util.Collection;

/**
 * The station filters: the one stored in the database (the features marked selected in
 * featureStates) and the ones built from a set of feature ids or station types.
 */
public final class FeatureFilters {

    private FeatureFilters() {
    }

    /**
     * Stations that have every feature marked selected in featureStates; all stations when none is.
     */
    public static FeatureFilter current() {
        return new FeatureFilter() {
            @Override
            public String build() {
                // A station fails only when some selected feature is missing from its own
                // stationFeatures rows, so with nothing selected NOT EXISTS holds for every
                // station.
                return "NOT EXISTS (SELECT featureId FROM featureStates WHERE selected=1"
                        + " AND featureId NOT IN (SELECT featureId FROM stationFeatures"
                        + " WHERE stationId=stations._id))";
            }
        };
    }

    /**
     * Stations that have every one of the features; all stations for an empty collection.
     */
    public static FeatureFilter withFeatures(Collection<Integer> featureIds) {
        StringBuilder text = new StringBuilder();
        for (Integer featureId : featureIds) {
            // Ids 3 and 7 give two subqueries joined by AND, so a station needs both; a null id
            // throws on intValue.
            if (text.length() > 0) {
                text.append(" AND ");
            }
            text.append("_id IN (SELECT stationId FROM stationFeatures WHERE featureId=")
                    .append(featureId.intValue())
                    .append(')');
        }
        return fixed(text.toString());
    }

    /**
     * Stations of any of the types; all stations for an empty collection.
     */
    public static FeatureFilter ofTypes(Collection<String> types) {
        StringBuilder text = new StringBuilder();
        for (String type : types) {
            // Types a and b give type IN ('a','b'); sqlEscapeString quotes each value and doubles
            // any quote inside it.
            text.append(text.length() > 0 ? "," : "type IN (")
                    .append(android.database.DatabaseUtils.sqlEscapeString(type));
        }
        if (text.length() > 0) {
            text.append(')');
        }
        return fixed(text.toString());
    }

    private static FeatureFilter fixed(String text) {
        return new FeatureFilter() {
            @Override
            public String build() {
                return text;
            }
        };
    }
}
