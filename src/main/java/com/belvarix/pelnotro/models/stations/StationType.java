/*
 * Defines the fixed set of station types as shared static instances, each pairing the type string
 * used in station data with an Android string resource id for its label and the base name of its
 * map pin image. getType(String) maps a stored type string back to one of these instances, falling
 * back to the other type. getDisplayText(Context) resolves the label through the resource id.
 */
package com.belvarix.pelnotro.models.stations;

import android.content.Context;

import com.dorronex.android.R;

public class StationType {

    private static final String TYPE_PRIRETIA_PIN = "pinstatoil";
    private static final String TYPE_PRIRETIA_NAME = "priretia";
    private static final String TYPE_CIRCLE_K_PIN = "pincirclek";
    private static final String TYPE_CIRCLE_K_NAME = "pelnotro";
    private static final String TYPE_CIRCLE_K_EXPRESS_PIN = "pinautomat";
    private static final String TYPE_CIRCLE_K_EXPRESS_NAME = "ckexpress";
    /**
     * Same pin image name as the EXPRESS type, so both draw the same pin.
     */
    private static final String TYPE_CIRCLE_K_AUTOMATE_PIN = "pinautomat";
    private static final String TYPE_CIRCLE_K_AUTOMATE_NAME = "ckautomat";
    private static final String TYPE_TRUCK_PIN = "pintrucker";
    private static final String TYPE_TRUCK_NAME = "truck";
    private static final String TYPE_123_PIN = "pin123";
    private static final String TYPE_123_NAME = "123";
    private static final String TYPE_OTHER_PIN = "pinpartner";
    private static final String TYPE_OTHER_NAME = "other";
    private static final String TYPE_INGO_NAME = "ingo";
    private static final String TYPE_INGO_PIN = "piningo";

    public static StationType TYPE_CIRCLE_K = new StationType(TYPE_CIRCLE_K_NAME, R.string.station_type_pelnotro, TYPE_CIRCLE_K_PIN);
    public static StationType TYPE_PRIRETIA = new StationType(TYPE_PRIRETIA_NAME, R.string.station_type_priretia, TYPE_PRIRETIA_PIN);
    public static StationType TYPE_CIRCLE_K_EXPRESS = new StationType(TYPE_CIRCLE_K_EXPRESS_NAME, R.string.station_type_pelnotro_express, TYPE_CIRCLE_K_EXPRESS_PIN);
    public static StationType TYPE_CIRCLE_K_AUTOMATE = new StationType(TYPE_CIRCLE_K_AUTOMATE_NAME, R.string.station_type_pelnotro_automate, TYPE_CIRCLE_K_AUTOMATE_PIN);
    public static StationType TYPE_TRUCK = new StationType(TYPE_TRUCK_NAME, R.string.station_type_truck, TYPE_TRUCK_PIN);
    public static StationType TYPE_123 = new StationType(TYPE_123_NAME, R.string.station_type_123, TYPE_123_PIN);
    /**
     * Takes its label resource id from StationTypesUtils, so that class is loaded during this
     * class's static initialization.
     */
    public static StationType TYPE_OTHER = new StationType(TYPE_OTHER_NAME, StationTypesUtils.getOtherTypeDisplayText(), TYPE_OTHER_PIN);
    public static StationType TYPE_INGO = new StationType(TYPE_INGO_NAME, R.string.station_type_ingo, TYPE_INGO_PIN);
    private int displayText;
    private String type;
    private String pinImageName;

    /**
     * Private, so the static fields above are the only instances.
     */
    private StationType(String type, int displayText, String pinImageName) {
        this.type = type;
        this.displayText = displayText;
        this.pinImageName = pinImageName;
    }

    public int getDisplayText() {
        return displayText;
    }

    public String getType() {
        return type;
    }

    /**
     * Checks the type strings in a fixed order and returns the shared instance; any other string,
     * including null, gives TYPE_OTHER because equals(null) is false.
     */
    public static StationType getType(String type) {
        if (TYPE_PRIRETIA.getType().equals(type)) {
            return StationType.TYPE_PRIRETIA;
        } else if (TYPE_CIRCLE_K.getType().equals(type)) {
            return StationType.TYPE_CIRCLE_K;
        } else if (TYPE_CIRCLE_K_EXPRESS.getType().equals(type)) {
            return StationType.TYPE_CIRCLE_K_EXPRESS;
        } else if (TYPE_CIRCLE_K_AUTOMATE.getType().equals(type)) {
            return StationType.TYPE_CIRCLE_K_AUTOMATE;
        } else if (TYPE_TRUCK.getType().equals(type)) {
            return StationType.TYPE_TRUCK;
        } else if (TYPE_123.getType().equals(type)) {
            return StationType.TYPE_123;
        } else {
            return StationType.TYPE_OTHER;
        }
    }

    /**
     * The no-argument overload returns the raw resource id; this one resolves it to text through
     * the given Context.
     */
    public String getDisplayText(Context context) {
        return context.getString(displayText);
    }

    public String getPinImageName() {
        return pinImageName;
    }
}
