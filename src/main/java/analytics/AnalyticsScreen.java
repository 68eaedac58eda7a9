/*
 * Gives each analytics screen a name, by default the simple name of its runtime class.
 */
package analytics;

/**
 * A screen that reports itself to analytics through {@link AnalyticsTracker}. Its name is its class
 * name unless the screen gives its own.
 */
public interface AnalyticsScreen {

    default String getScreenName() {
        return getClass().getSimpleName();
    }
}
