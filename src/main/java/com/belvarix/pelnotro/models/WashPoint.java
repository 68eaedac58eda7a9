/*
 * Describes one wash point at a station, with Gson filling the fields; the type is kept as its raw
 * string and matched against Type values.
 */
package com.belvarix.pelnotro.models;

import com.google.gson.annotations.SerializedName;

public class WashPoint {

    private static final String TYPE_JET_WASH = "jetwash";
    private static final String TYPE_CAR_WASH = "carwash";

    /**
     * Filled from the JSON key siteId.
     */
    @SerializedName("siteId")
    private long stationId;
    private int status;
    private String type;

    public WashPoint() {
    }

    public WashPoint(long stationId, int status, Type type) {
        this.stationId = stationId;
        this.status = status;
        // Stores only the raw string, the same form Gson fills in, so both construction paths
        // compare alike.
        this.type = type.getRawType();
    }

    public enum Type {
        CAR_WASH(TYPE_CAR_WASH), JET_WASH(TYPE_JET_WASH);

        private String rawType;

        Type(String rawType) {
            this.rawType = rawType;
        }

        public String getRawType() {
            return rawType;
        }
    }

    long getStationId() {
        return stationId;
    }

    int getStatus() {
        return status;
    }

    String getType() {
        return type;
    }

    /**
     * Calls equals on the constant rather than on the field, so a null or unknown type gives false
     * instead of an exception.
     */
    boolean isCarWash() {
        return Type.CAR_WASH.getRawType().equals(type);
    }
}
