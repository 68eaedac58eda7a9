package com.belvarix.pelnotro.utils.bus;

/**
 * Event. Fired when the station filters are applied elsewhere than in the filter menu.
 */
public class FilterAppliedEvent {
}
