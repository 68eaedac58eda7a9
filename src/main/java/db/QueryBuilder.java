/*
 * Collects values for one column: whereIn adds to the included list, notIn to the excluded one,
 * and build() turns each non-empty list into a clause, joined with AND. Values only accumulate,
 * and changes() is the base single emission, so a group observing it does not rebuild after later
 * calls.
 */
package db;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds "field IN (...)" and "field NOT IN (...)" conditions on one column from the values given.
 */
public final class QueryBuilder extends Condition {

    private final String field;
    private final List<String> included = new ArrayList<>();
    private final List<String> excluded = new ArrayList<>();

    private QueryBuilder(String field) {
        this.field = field;
    }

    public static QueryBuilder forField(String field) {
        return new QueryBuilder(field);
    }

    /**
     * Keeps out rows whose field holds this value.
     */
    public void notIn(String value) {
        excluded.add(value);
    }

    /**
     * Keeps only rows whose field holds one of these values.
     */
    public void whereIn(List<String> values) {
        included.addAll(values);
    }

    /**
     * Empty text when no values were given.
     */
    @Override
    public String build() {
        List<String> parts = new ArrayList<>();
        if (!included.isEmpty()) {
            parts.add(field + " IN (" + joinQuoted(included) + ")");
        }
        if (!excluded.isEmpty()) {
            parts.add(field + " NOT IN (" + joinQuoted(excluded) + ")");
        }
        // For example, forField("type") with whereIn([a, b]) and notIn(c) builds type IN ('a','b')
        // AND type NOT IN ('c'); duplicate values are repeated as given.
        return String.join(" AND ", parts);
    }

    private static String joinQuoted(List<String> values) {
        List<String> quoted = new ArrayList<>();
        for (String value : values) {
            quoted.add(DatabaseUtils.sqlEscapeString(value));
        }
        return String.join(",", quoted);
    }
}
