/*
 * Combines several section filters into a single SQL condition joined with AND; the filters keep
 * the order they were added in and become text only when build is called.
 */
package filters;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the filters of several sections into one: a station must pass every filter added.
 */
public class FeatureFilterBuilder extends FeatureFilter {

    private final List<FeatureFilter> filters = new ArrayList<>();

    private FeatureFilterBuilder() {
    }

    public static FeatureFilterBuilder create() {
        return new FeatureFilterBuilder();
    }

    public FeatureFilterBuilder add(FeatureFilter filter) {
        filters.add(filter);
        return this;
    }

    /**
     * Filters with empty text are left out; each other one stands in parentheses.
     */
    @Override
    public String build() {
        List<String> parts = new ArrayList<>();
        for (FeatureFilter filter : filters) {
            String text = filter.build();
            if (!TextUtils.isEmpty(text)) {
                // The parentheses keep an OR inside one part from binding across the AND. For
                // parts a, empty and b the result is (a) AND (b); when every part is empty the
                // result is the empty string.
                parts.add("(" + text + ")");
            }
        }
        return TextUtils.join(" AND ", parts);
    }
}
