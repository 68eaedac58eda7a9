package filters;

import db.Condition;

/**
 * A condition on the stations table that the station filter menu puts on the map's station query.
 */
public abstract class FeatureFilter extends Condition {
}
