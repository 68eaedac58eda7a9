/*
 * Holds one station record and converts it between three forms: JSON read by Gson through the
 * serialized field names, rows of a database Cursor, and ContentValues built by
 * StationsValuesBuilder. MAPPER turns the current cursor row into ContentValues and then into a
 * Station through the ContentValues constructor, while builder() and values() go the other way, so
 * these paths depend on the key names in Columns. Opening hours are stored flat as three columns
 * and regrouped into an OpeningHours object. Feature ids come only from JSON or the setter and are
 * left out of every database path and of equals and hashCode.
 */
package com.belvarix.pelnotro.models.stations;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvarix.pelnotro.utils.CursorUtils;
import com.belvarix.pelnotro.utils.StringUtils;
import com.belvarix.pelnotro.utils.map.StationClusterItem;
import com.priretia.Priretia.provider.values.StationsValuesBuilder;

import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

import com.google.gson.annotations.SerializedName;

public class Station {

    /**
     * Key names shared by the cursor reader and the ContentValues constructor; renaming one
     * changes which column both of them read.
     */
    public interface Columns {
        String TYPE = "type";
        String CITY = "city";
        String NAME = "name";
        String ADDRESS = "addr";
        String ZIP = "zip";
        String COUNTRY_CODE = "countryCode";
        String EMAIL = "email";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String OPEN_SATURDAYS = "openSaturdays";
        String OPEN_SUNDAYS = "openSundays";
        String OPEN_WEEKDAYS = "openWeekdays";
        String PHONE = "phone";
        String _ID = "_id";
    }

    /**
     * Reads only the current row and never moves the cursor, so the caller does the iterating; the
     * values pass through the builder first, so the Station is created by the same ContentValues
     * constructor used elsewhere.
     */
    public static final Func1<Cursor, Station> MAPPER = cursor -> {
        final ContentValues values = new StationsValuesBuilder()
                .withId(CursorUtils.getLong(cursor, Columns._ID))
                .withName(CursorUtils.getString(cursor, Columns.NAME))
                .withType(CursorUtils.getString(cursor, Columns.TYPE))
                .withAddr(CursorUtils.getString(cursor, Columns.ADDRESS))
                .withCity(CursorUtils.getString(cursor, Columns.CITY))
                .withZip(CursorUtils.getString(cursor, Columns.ZIP))
                .withCountryCode(CursorUtils.getString(cursor, Columns.COUNTRY_CODE))
                .withEmail(CursorUtils.getString(cursor, Columns.EMAIL))
                .withPhone(CursorUtils.getString(cursor, Columns.PHONE))
                .withOpenSaturdays(CursorUtils.getString(cursor, Columns.OPEN_SATURDAYS))
                .withOpenSundays(CursorUtils.getString(cursor, Columns.OPEN_SUNDAYS))
                .withOpenWeekdays(CursorUtils.getString(cursor, Columns.OPEN_WEEKDAYS))
                .withLatitude(CursorUtils.getFloat(cursor, Columns.LATITUDE))
                .withLongitude(CursorUtils.getFloat(cursor, Columns.LONGITUDE))
                .build();
        return new Station(values);
    };

    private long stationId;
    private String type;
    private String email;
    private String address;
    private String city;
    private String name;
    /**
     * The serialized names map JSON keys that differ from the field names; fields without one are
     * matched by their own name.
     */
    @SerializedName("locationLatitude")
    private float latitude;
    @SerializedName("locationLongitude")
    private float longitude;
    @SerializedName("openingHours")
    private OpeningHours openingHours;
    @SerializedName("phoneNumber")
    private String phone;
    private String countryCode;
    @SerializedName("postCode")
    private String zip;
    @SerializedName("featureCodes")
    private List<Integer> featureIds;

    /**
     * Leaves every field at its default, including a null openingHours, which builder() reads
     * from.
     */
    public Station() {
    }

    /**
     * Each key is read by its Columns name; the id, latitude and longitude are unboxed into
     * primitives, so those keys must be present.
     */
    public Station(final ContentValues values) {
        this.stationId = values.getAsLong(Columns._ID);
        this.name = values.getAsString(Columns.NAME);
        this.type = values.getAsString(Columns.TYPE);
        this.address = values.getAsString(Columns.ADDRESS);
        this.city = values.getAsString(Columns.CITY);
        this.zip = values.getAsString(Columns.ZIP);
        this.countryCode = values.getAsString(Columns.COUNTRY_CODE);
        this.email = values.getAsString(Columns.EMAIL);
        this.phone = values.getAsString(Columns.PHONE);

        // The three flat hour columns are regrouped into a fresh OpeningHours.
        this.openingHours = new OpeningHours();
        this.openingHours.setOpenSaturdays(values.getAsString(Columns.OPEN_SATURDAYS));
        this.openingHours.setOpenSundays(values.getAsString(Columns.OPEN_SUNDAYS));
        this.openingHours.setOpenWeekdays(values.getAsString(Columns.OPEN_WEEKDAYS));

        this.latitude = values.getAsFloat(Columns.LATITUDE);
        this.longitude = values.getAsFloat(Columns.LONGITUDE);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Station station = (Station) o;

        if (stationId != station.stationId) return false;
        if (Float.compare(station.latitude, latitude) != 0) return false;
        if (Float.compare(station.longitude, longitude) != 0) return false;
        if (name != null ? !name.equals(station.name) : station.name != null) return false;
        if (type != null ? !type.equals(station.type) : station.type != null) return false;
        if (phone != null ? !phone.equals(station.phone) : station.phone != null) return false;
        if (email != null ? !email.equals(station.email) : station.email != null) return false;
        if (address != null ? !address.equals(station.address) : station.address != null) return false;
        if (city != null ? !city.equals(station.city) : station.city != null) return false;
        if (zip != null ? !zip.equals(station.zip) : station.zip != null) return false;
        if (countryCode != null ? !countryCode.equals(station.countryCode) : station.countryCode != null) return false;
        return !(openingHours != null ? !openingHours.equals(station.openingHours) : station.openingHours != null);
    }

    /**
     * Writes the same fields the ContentValues constructor reads, so Station(values()) matches
     * this station except for featureIds; openingHours must be non-null because its three strings
     * are read here.
     */
    public StationsValuesBuilder builder() {
        return new StationsValuesBuilder()
                .withId(stationId)
                .withName(name)
                .withType(type)
                .withAddr(address)
                .withCity(city)
                .withZip(zip)
                .withCountryCode(countryCode)
                .withEmail(email)
                .withPhone(phone)
                .withOpenSaturdays(openingHours.getOpenSaturdays())
                .withOpenSundays(openingHours.getOpenSundays())
                .withOpenWeekdays(openingHours.getOpenWeekdays())
                .withLatitude(latitude)
                .withLongitude(longitude);
    }

    public String getAddress() {
        return address;
    }

    public String getAddressFull() {
        return StringUtils.formatAddress(address, zip, city);
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    /**
     * A null list is replaced by Collections.emptyList(), which is immutable, so in that case
     * callers cannot add to the returned list.
     */
    public List<Integer> getFeatureIds() {
        if (featureIds == null) featureIds = Collections.emptyList();
        return featureIds;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the long id together, then mixes in each field with
        // the multiplier 31, covering the same fields as equals.
        int result = (int) (stationId ^ (stationId >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (openingHours != null ? openingHours.hashCode() : 0);
        // -0.0f compares == to +0.0f, so both zeros hash to 0; other values use their raw bits.
        result = 31 * result + (latitude != +0.0f ? Float.floatToIntBits(latitude) : 0);
        result = 31 * result + (longitude != +0.0f ? Float.floatToIntBits(longitude) : 0);
        return result;
    }

    /**
     * Widens the stored float; the extra digits add no precision.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Delegates to StationTypesUtils with this station's type string; the Boolean is unboxed on
     * the call.
     */
    public String getPinImageName(final Boolean highlighted) {
        return StationTypesUtils.getPinImageName(getType(), highlighted);
    }

    public long getStationId() {
        return stationId;
    }

    public String getType() {
        return type;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Creates a new cluster item on every call.
     */
    public StationClusterItem marker() {
        return new StationClusterItem(this);
    }

    public void setFeatureIds(final List<Integer> featureIds) {
        this.featureIds = featureIds;
    }

    /**
     * Each call builds a new ContentValues from the current field values.
     */
    public ContentValues values() {
        return builder().build();
    }

}
