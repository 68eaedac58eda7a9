/*
 * Models a group of features of one type for one country. It is read either from JSON through the
 * Gson names or from a database row through MAPPER, and builder or values writes it back. Only
 * JSON supplies featureIds, and the database path restores neither featureIds nor features. The
 * features list stays empty until setFeatures is called.
 */
package com.belvarix.pelnotro.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorronex.android.R;
import com.belvarix.pelnotro.utils.CursorUtils;
import com.priretia.Priretia.provider.values.FeatureGroupsValuesBuilder;

import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

import com.google.gson.annotations.SerializedName;

public class FeatureGroup
{
    public static final String TYPE_NAME_FUELS = "fuels";

    public static final String TYPE_NAME_SERVICES = "services";

    public static final Func1<Cursor, FeatureGroup> MAPPER = cursor -> {
        ContentValues values = new FeatureGroupsValuesBuilder()
                .withId( CursorUtils.getInt( cursor, FeatureGroup.Columns._ID ) )
                .withTypeName( CursorUtils.getString( cursor, FeatureGroup.Columns.TYPE_NAME ) )
                .withTitle( CursorUtils.getString( cursor, FeatureGroup.Columns.TITLE ) )
                .withCountryCode( CursorUtils.getString( cursor, FeatureGroup.Columns.COUNTRY_CODE ) )
                .build();

        return new FeatureGroup( values );
    };

    @SerializedName ( "groupID" )
    private int id;

    @SerializedName ( "groupTypeName" )
    private String typeName;

    private String title;

    private String countryCode;

    @SerializedName ( "featureCodes" )
    private List<Integer> featureIds;

    /**
     * Collections.emptyList is immutable, so features must be replaced through setFeatures, not
     * added to.
     */
    private List<Feature> features = Collections.emptyList();

    public FeatureGroup()
    {
    }

    public FeatureGroupsValuesBuilder builder()
    {
        return new FeatureGroupsValuesBuilder().withId( id ).withTypeName( typeName ).withTitle( title ).withCountryCode( countryCode );
    }

    /**
     * Requires _id in values; a missing key gives null, which fails when unboxed into id.
     */
    public FeatureGroup( ContentValues values )
    {
        id = values.getAsInteger( Columns._ID );
        typeName = values.getAsString( Columns.TYPE_NAME );
        title = values.getAsString( Columns.TITLE );
        countryCode = values.getAsString( Columns.COUNTRY_CODE );
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public List<Integer> getFeatureIds()
    {
        return featureIds;
    }

    public List<Feature> getFeatures()
    {
        return features;
    }

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Any typeName other than "services", null included, gives the fuels title.
     */
    public int getTitleResource()
    {
        return isServices() ? R.string.filters_feature_group_services : R.string.filters_feature_group_fuels;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public boolean isServices()
    {
        // Calling equals on the constant keeps a null typeName from throwing.
        return TYPE_NAME_SERVICES.equals( typeName );
    }

    public void setFeatures( final List<Feature> features )
    {
        this.features = features;
    }

    public ContentValues values()
    {
        return builder().build();
    }

    /**
     * These names match the columns of the featureGroups table created in Database.
     */
    public interface Columns
    {

        String COUNTRY_CODE = "countryCode";

        String TITLE = "title";

        String TYPE_NAME = "typeName";

        String _ID = "_id";
    }
}
