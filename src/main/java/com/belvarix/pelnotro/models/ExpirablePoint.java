/*
 * Holds a point quantity together with an expiration date. The date arrives as a raw string under
 * the JSON key "expirationDate" and is parsed into a Date only on first request. The parsed Date
 * is cached in a transient field that Gson skips.
 */
package com.belvarix.pelnotro.models;

import com.belvarix.pelnotro.utils.DateParser;

import logging.Logger;

import java.util.Date;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ExpirablePoint
{

    private long quantity;

    @SerializedName( "expirationDate" )
    private String expirationDateString;

    /**
     * Stays null until getExpirationDate parses it successfully.
     */
    private transient Date expirationDate;

    public ExpirablePoint()
    {
        // No op
    }

    @Override
    public boolean equals( Object o )
    {
        if ( this == o )
        {
            return true;
        }
        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }

        ExpirablePoint that = (ExpirablePoint) o;

        if ( quantity != that.quantity )
        {
            return false;
        }
        if ( !Objects.equals( expirationDateString, that.expirationDateString ) )
        {
            return false;
        }
        return true;

    }

    /**
     * If the string cannot be parsed, the IllegalArgumentException is logged and null is returned.
     * The cache stays null, so every later call tries to parse again.
     */
    public Date getExpirationDate()
    {
        if ( expirationDate == null )
        {
            try
            {
                expirationDate = DateParser.parse( expirationDateString );
            }
            catch ( IllegalArgumentException e )
            {
                Logger.logException( e );
            }
        }
        return expirationDate;
    }

    public ExpirablePoint( long quantity, String expirationDate )
    {
        this.quantity = quantity;
        this.expirationDateString = expirationDate;
    }

    public String getExpirationDateString()
    {
        return expirationDateString;
    }

    public long getQuantity()
    {
        return quantity;
    }

    /**
     * Uses only the quantity and the raw string, so the hash does not change after getExpirationDate
     * is first called.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash( quantity, expirationDateString );
    }
}
