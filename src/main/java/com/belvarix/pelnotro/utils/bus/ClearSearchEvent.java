package com.belvarix.pelnotro.utils.bus;

/**
 * Event. Fired when the station search is done with and its query should be cleared.
 */
public class ClearSearchEvent {
}
