/*
 * Models a recorded trip and converts it between database rows and ContentValues. MAPPER reads a
 * Cursor row into ContentValues through TripsValuesBuilder and passes them to the ContentValues
 * constructor. values() goes the other way through builder() and then adds the route blob.
 * Booleans are written as 1 or 0 and dates as epoch milliseconds, while the route is a byte array
 * of coordinate pairs that getRoute decodes. isNew reports trips still holding NEW_TRIP_ID, the id
 * the no-argument constructor sets.
 */
package com.belvarix.pelnotro.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvarix.pelnotro.utils.CursorUtils;
import com.belvarix.pelnotro.utils.IoUtils;
import com.belvarix.pelnotro.utils.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.priretia.Priretia.provider.values.TripsValuesBuilder;

import logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Func1;

public class Trip {
    /**
     * Runs once per Cursor row, for example as an Rx map function; PERSONAL and EXPORTED are read
     * as ints, the same form builder() writes them in.
     */
    public static final Func1<Cursor, Trip> MAPPER = (cursor) -> {
        ContentValues values = new TripsValuesBuilder()
                .withId(CursorUtils.getLong(cursor, Columns._ID))
                .withLabel(CursorUtils.getString(cursor, Columns.LABEL))
                .withReason(CursorUtils.getString(cursor, Columns.REASON))
                .withPersonal(CursorUtils.getInt(cursor, Columns.PERSONAL))
                .withAddressStart(CursorUtils.getString(cursor, Columns.ADDRESS_START))
                .withAddressEnd(CursorUtils.getString(cursor, Columns.ADDRESS_END))
                .withCityStart(CursorUtils.getString(cursor, Columns.CITY_START))
                .withCityEnd(CursorUtils.getString(cursor, Columns.CITY_END))
                .withOdometerStart(CursorUtils.getInt(cursor, Columns.ODOMETER_START))
                .withOdometerEnd(CursorUtils.getInt(cursor, Columns.ODOMETER_END))
                .withDistance(CursorUtils.getFloat(cursor, Columns.DISTANCE))
                .withExported(CursorUtils.getInt(cursor, Columns.EXPORTED))
                .withTimestampStart(CursorUtils.getLong(cursor, Columns.TIMESTAMP_START))
                .withTimestampEnd(CursorUtils.getLong(cursor, Columns.TIMESTAMP_END))
                .withVehicleId(CursorUtils.getString(cursor, Columns.VEHICLE_ID))
                .build();
        // The points blob is put into the built ContentValues directly, not through the builder
        // chain, the same way values() adds it.
        values.put(Columns.POINTS, CursorUtils.getBlob(cursor, Columns.POINTS));
        return new Trip(values);
    };

    /**
     * Marker id for a trip that has no stored id yet; isNew compares against it.
     */
    public static final long NEW_TRIP_ID = -1;
    private String addressEnd;
    private String addressStart;
    private float distance;
    private String label;

    private boolean personal;
    private String reason;

    private int odometerEnd;
    private int odometerStart;

    private String cityEnd;
    private String cityStart;
    private boolean exported;
    /**
     * Route stored as consecutive big-endian double pairs, latitude then longitude, 16 bytes per
     * point; getRoute decodes it.
     */
    private byte[] points;
    private Date timestampEnd;
    private Date timestampStart;
    private long tripId;
    private String vehicleId;

    public Trip() {
        this.tripId = NEW_TRIP_ID;
    }

    /**
     * Counterpart of values(): reads each key that values() writes, including POINTS.
     */
    public Trip(ContentValues values) {
        tripId = values.getAsLong(Columns._ID);
        label = values.getAsString(Columns.LABEL);
        personal = values.getAsBoolean(Columns.PERSONAL);
        reason = values.getAsString(Columns.REASON);
        addressStart = values.getAsString(Columns.ADDRESS_START);
        addressEnd = values.getAsString(Columns.ADDRESS_END);
        cityStart = values.getAsString(Columns.CITY_START);
        cityEnd = values.getAsString(Columns.CITY_END);
        odometerStart = values.getAsInteger(Columns.ODOMETER_START);
        odometerEnd = values.getAsInteger(Columns.ODOMETER_END);

        // A stored 0, which builder() writes for a null date, comes back here as a Date at the
        // epoch rather than as null.
        timestampStart = dateFromMillis(values.getAsLong(Columns.TIMESTAMP_START));
        timestampEnd = dateFromMillis(values.getAsLong(Columns.TIMESTAMP_END));

        distance = values.getAsFloat(Columns.DISTANCE);
        exported = values.getAsBoolean(Columns.EXPORTED);
        vehicleId = values.getAsString(Columns.VEHICLE_ID);
        points = values.getAsByteArray(Columns.POINTS);
    }

    /**
     * Converts milliseconds to a Date through Calendar; the resulting instant is the same whatever
     * the default time zone is.
     */
    private Date dateFromMillis(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.getTime();
    }

    /**
     * Leaves out points, so a caller that needs the route stored must use values() or put POINTS
     * itself.
     */
    public TripsValuesBuilder builder() {
        return new TripsValuesBuilder()
                .withId(tripId)
                .withLabel(label)
                .withReason(reason)
                .withPersonal(personal ? 1 : 0)
                .withAddressStart(addressStart)
                .withAddressEnd(addressEnd)
                .withCityStart(cityStart)
                .withCityEnd(cityEnd)
                .withOdometerStart(odometerStart)
                .withOdometerEnd(odometerEnd)
                .withTimestampStart(timestampStart == null ? 0L : timestampStart.getTime())
                .withTimestampEnd(timestampEnd == null ? 0L : timestampEnd.getTime())
                .withDistance(distance)
                .withExported(exported ? 1 : 0)
                .withVehicleId(vehicleId);
    }

    public String getAddressEnd() {
        return addressEnd;
    }

    public String getAddressStart() {
        return addressStart;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Returns whole minutes between start and end, truncated by integer division: 150,000 ms gives
     * 2. A missing date, or an end not after the start, gives 0.
     */
    public long getDurationMinutes() {
        long time = 0;

        if (timestampEnd != null && timestampStart != null) {
            time = timestampEnd.getTime() > timestampStart.getTime() ?
                    timestampEnd.getTime() - timestampStart.getTime() :
                    0;
        }

        return time / (60 * 1000);
    }

    public String getFullAddressEnd() {
        return getAddressEnd();
    }

    public String getFullAddressStart() {
        return getAddressStart();
    }

    public String getLabel() {
        return label;
    }

    public int getOdometerEnd() {
        return odometerEnd;
    }

    public int getOdometerStart() {
        return odometerStart;
    }

    public byte[] getPoints() {
        return points;
    }

    /**
     * Decodes the points blob into LatLng values and returns an empty list when points is null.
     * Example: 32 bytes give two points; a 40-byte blob also gives two, because its last 8 bytes
     * are read as a latitude, the longitude read then hits EOFException, and that half point is
     * dropped.
     */
    public List<LatLng> getRoute() {
        List<LatLng> route = new ArrayList<>();

        if (points != null) {
            DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(points));
            try {
                // Loops until readDouble runs out of bytes; EOFException is the normal way out.
                while (true) {
                    double latitude = inputStream.readDouble();
                    double longitude = inputStream.readDouble();
                    route.add(new LatLng(latitude, longitude));
                }
            } catch (EOFException e) {
                // end of the stored points
            } catch (IOException e) {
                // Other read errors are logged, and the points decoded up to that error are still
                // returned.
                Logger.error(e);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }

        return route;
    }

    public String getReason() {
        return reason;
    }

    public Date getTimestampEnd() {
        return timestampEnd;
    }

    public Date getTimestampStart() {
        return timestampStart;
    }

    /**
     * Returns a boxed value; isNew compares it with == against a long constant, which unboxes it,
     * so the comparison is numeric.
     */
    public Long getTripId() {
        return tripId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public boolean isExported() {
        return exported;
    }

    /**
     * With null, true when the trip has no vehicle id as judged by StringUtils.isEmpty; otherwise
     * true when the vehicle's license plate equals vehicleId, which setVehicle fills with a plate.
     */
    public boolean isGivenVehicleAlreadyAssigned(Vehicle someVehicle) {
        if (someVehicle == null) {
            return StringUtils.isEmpty(vehicleId);
        } else {
            return someVehicle.getLicensePlate().equals(vehicleId);
        }
    }

    public boolean isNew() {
        return getTripId() == NEW_TRIP_ID;
    }

    public boolean isPersonal() {
        return personal;
    }

    public void setAddressEnd(String addressEnd) {
        this.addressEnd = addressEnd;
    }

    public void setAddressStart(String addressStart) {
        this.addressStart = addressStart;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setExported(boolean exported) {
        this.exported = exported;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOdometerEnd(int odometerEnd) {
        this.odometerEnd = odometerEnd;
    }

    public void setOdometerStart(int odometerStart) {
        this.odometerStart = odometerStart;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    public void setPoints(byte[] points) {
        this.points = points;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTimestampEnd(Date timestampEnd) {
        this.timestampEnd = timestampEnd;
    }

    public void setTimestampStart(Date timestampStart) {
        this.timestampStart = timestampStart;
    }

    public void setTripId(Long tripId) {
        this.tripId = tripId;
    }

    /**
     * Stores the license plate as the vehicle id; null clears it.
     */
    public void setVehicle(Vehicle vehicle) {
        if (vehicle == null) {
            this.vehicleId = null;
        } else {
            this.vehicleId = vehicle.getLicensePlate();
        }
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public ContentValues values() {
        ContentValues values = builder().build();
        values.put(Columns.POINTS, points);

        return values;
    }

    /**
     * Column names shared by MAPPER, the ContentValues constructor and values(); renaming one
     * changes which column is read and written everywhere at once.
     */
    public interface Columns {
        String _ID = "_id";
        String LABEL = "label";
        String REASON = "reason";
        String PERSONAL = "personal";
        String ADDRESS_START = "addressStart";
        String ADDRESS_END = "addressEnd";
        String CITY_START = "cityStart";
        String CITY_END = "cityEnd";
        String ODOMETER_START = "odometerStart";
        String ODOMETER_END = "odometerEnd";
        String TIMESTAMP_START = "timestampStart";
        String TIMESTAMP_END = "timestampEnd";
        String DISTANCE = "distance";
        String POINTS = "points";
        String EXPORTED = "exported";
        String VEHICLE_ID = "vehicleId";
    }
}
