/*
 * Models a station feature identified by an integer code. MAPPER reads it from a database cursor
 * row, and builder or values turns it back into ContentValues. Selection state comes from a
 * separate "selected" column that the cursor may lack. equals and hashCode use only the code, so
 * two features with the same code but different language or text count as equal.
 */
package com.belvarix.pelnotro.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvarix.pelnotro.utils.CursorUtils;
import com.priretia.Priretia.provider.values.FeaturesValuesBuilder;

import java.util.Locale;

import rx.functions.Func1;

public class Feature
{
    public static final int FUEL_MOBILE_PAYMENTS = 63;
    public static final int CAR_WASH_MOBILE_PAYMENTS = 65;
    public static final int CAR_WASH_SUBSCRIPTION = 81;
    public static final int CAR_WASH_CODE = 7;

    /**
     * Reads the cursor's current row and does not move the cursor.
     */
    public static final Func1<Cursor, Feature> MAPPER = cursor -> {
        ContentValues values = new FeaturesValuesBuilder()
                .withId( CursorUtils.getInt( cursor, Columns._ID ) )
                .withLanguageCode( CursorUtils.getString( cursor, Columns.LANGUAGE_CODE ) )
                .withDisplayText( CursorUtils.getString( cursor, Columns.DISPLAY_TEXT ) )
                .withImageName( CursorUtils.getString( cursor, Columns.IMAGE_NAME ) )
                .build();

        try
        {
            /* The selected column may be missing from the cursor; it defaults to false then. */
            final String selected = State.SELECTED;

            values.put( selected, CursorUtils.getBoolean( cursor, selected ) );
        }
        catch ( IllegalArgumentException e )
        {
            values.put( State.SELECTED, false );
        }

        return new Feature( values );
    };

    private int code;
    private String languageCode;
    private String displayText;
    private String imageName;
    private boolean selected = false;

    /**
     * values must hold both _id and selected. ContentValues returns null for a missing key, and
     * unboxing that null into the primitive fields throws.
     */
    public Feature( ContentValues values )
    {
        this.code = values.getAsInteger( Columns._ID );
        this.languageCode = values.getAsString( Columns.LANGUAGE_CODE );
        this.displayText = values.getAsString( Columns.DISPLAY_TEXT );
        this.imageName = values.getAsString( Columns.IMAGE_NAME );
        this.selected = values.getAsBoolean( State.SELECTED );
    }

    public Feature()
    {
    }

    /**
     * Builds a feature with empty texts and no selection. It still equals any fully loaded Feature
     * with the same code.
     */
    public Feature( int code )
    {
        this( code, "", "", "", false );
    }

    public Feature( final int code, final String languageCode, final String displayText, final String imageName, final boolean selected )
    {
        this.code = code;
        this.languageCode = languageCode;
        this.displayText = displayText;
        this.imageName = imageName;
        this.selected = selected;
    }

    /**
     * Leaves out selected, so values() writes no selection state. State names the featureStates
     * table columns instead.
     */
    public FeaturesValuesBuilder builder()
    {
        return new FeaturesValuesBuilder()
                .withId( code )
                .withLanguageCode( languageCode )
                .withDisplayText( displayText )
                .withImageName( imageName );
    }

    @Override
    public boolean equals( final Object o )
    {
        if ( this == o )
        {
            return true;
        }

        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }

        final Feature feature = (Feature) o;

        return code == feature.code;
    }

    public int getCode()
    {
        return code;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    /**
     * Needs a non-null imageName. Locale.ROOT keeps the lowercasing the same whatever the device
     * locale is.
     */
    public String getImageName()
    {
        return imageName.toLowerCase( Locale.ROOT );
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    @Override
    public int hashCode()
    {
        return code;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setCode( final int code )
    {
        this.code = code;
    }

    public void setDisplayText( final String displayText )
    {
        this.displayText = displayText;
    }

    public void setImageName( final String imageName )
    {
        this.imageName = imageName;
    }

    public void setLanguageCode( final String languageCode )
    {
        this.languageCode = languageCode;
    }

    public ContentValues values()
    {
        return builder().build();
    }

    /**
     * These names match the columns of the features table created in Database.
     */
    public interface Columns
    {
        String _ID = "_id";
        String LANGUAGE_CODE = "languageCode";
        String DISPLAY_TEXT = "displayText";
        String IMAGE_NAME = "imageName";
    }

    public interface State
    {
        String FEATURE_ID = "featureId";
        String SELECTED = "selected";
    }
}
