/*
 * Two values with no data or behaviour; callers track which one holds.
 */
package mapevents

/** Whether a map screen is handling its station card events (between start and stop). */
enum class MapState {
    STARTED,
    STOPPED
}
