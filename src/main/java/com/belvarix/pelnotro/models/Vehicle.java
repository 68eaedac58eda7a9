/*
 * Models a vehicle by license plate, name and odometer value, converted to and from ContentValues
 * through VehiclesValuesBuilder. The license plate acts as its identity: areItemsTheSame and
 * referringToSameVehicle compare only plates. equals and hashCode instead compare all three
 * fields, so two records of one vehicle with different odometer values are the same item but not
 * equal.
 */
package com.belvarix.pelnotro.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvarix.pelnotro.utils.CursorUtils;
import com.priretia.Priretia.provider.values.VehiclesValuesBuilder;

import kt.DiffableItem;

import rx.functions.Func1;

public class Vehicle implements DiffableItem {
    /**
     * A new vehicle starts with an empty plate and name; the two-argument constructor leaves
     * odometerValue at 0.
     */
    public static final String NEW_VEHICLE_LICENSE_PLATE = "";
    public static final String NEW_VEHICLE_NAME = "";
    /**
     * Runs per Cursor row, building ContentValues that the ContentValues constructor reads back
     * under the same Columns keys.
     */
    public static final Func1<Cursor, Vehicle> MAPPER = (cursor) ->
            new Vehicle(new VehiclesValuesBuilder()
                    .withLicensePlate(CursorUtils.getString(cursor, Vehicle.Columns.LICENSE_PLATE))
                    .withName(CursorUtils.getString(cursor, Vehicle.Columns.NAME))
                    .withOdometerValue(CursorUtils.getInt(cursor, Vehicle.Columns.ODOMETER))
                    .build());
    private String licensePlate;
    private String name;
    private int odometerValue;

    public Vehicle() {
        this(NEW_VEHICLE_NAME, NEW_VEHICLE_LICENSE_PLATE);
    }

    public Vehicle(String name, String licensePlate) {
        this.name = name;
        this.licensePlate = licensePlate;
    }

    public Vehicle(ContentValues values) {
        this.licensePlate = values.getAsString(Columns.LICENSE_PLATE);
        this.name = values.getAsString(Columns.NAME);
        this.odometerValue = values.getAsInteger(Columns.ODOMETER);
    }

    public VehiclesValuesBuilder builder() {
        return new VehiclesValuesBuilder()
                .withLicensePlate(licensePlate)
                .withName(name)
                .withOdometerValue(odometerValue);
    }

    /**
     * Two vehicles count as the same item when their plates match, even if name or odometer
     * differ; equals below is the full comparison.
     */
    @Override
    public boolean areItemsTheSame(Object another) {
        if (this == another) return true;
        if (another == null || getClass() != another.getClass()) return false;

        Vehicle vehicle = (Vehicle) another;

        return licensePlate.equals(vehicle.licensePlate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Vehicle vehicle = (Vehicle) o;
        if (odometerValue != vehicle.odometerValue) return false;
        if (!name.equals(vehicle.name)) return false;
        return licensePlate.equals(vehicle.licensePlate);
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getName() {
        return name;
    }

    public int getOdometerValue() {
        return odometerValue;
    }

    /**
     * Combines name, plate and odometer, the same fields equals checks, so equal vehicles share a
     * hash code; each step multiplies by 31 before adding the next field.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + licensePlate.hashCode();
        result = 31 * result + odometerValue;
        return result;
    }

    /**
     * Unlike areItemsTheSame, makes no class check; the argument must be non-null, since
     * getLicensePlate is called on it.
     */
    public boolean referringToSameVehicle(Vehicle vehicle) {
        return licensePlate.equals(vehicle.getLicensePlate());
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOdometerValue(int odometerValue) {
        this.odometerValue = odometerValue;
    }

    public ContentValues values() {
        return builder().build();
    }

    /**
     * Keys shared by MAPPER, the ContentValues constructor and builder(), so these three stay in
     * step.
     */
    public interface Columns {
        String LICENSE_PLATE = "licensePlate";
        String NAME = "name";
        String ODOMETER = "odometerValue";
    }
}
