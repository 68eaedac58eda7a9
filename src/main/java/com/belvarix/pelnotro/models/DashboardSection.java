/*
 * Value object compared by all three fields: two sections are equal only when type, sort order and
 * title all match. hashCode uses the same fields, so equal sections hash alike.
 */
package com.belvarix.pelnotro.models;

import java.util.Objects;

/**
 * One section of the club dashboard: what it shows, its title and where the server wants it in
 * the list.
 */
public class DashboardSection
{
    public enum Type
    {
        POINTS,
        BARCODES,
        AWARDS,
        BENEFITS,
        FUEL_CONSUMPTION,
        VOUCHERS,
        BANNERS
    }

    /**
     * The fields are public and mutable. Changing one on a section already held in a hash set or
     * map changes its hash, and it can then no longer be found.
     */
    public Type type;

    public int sortOrder;

    public String title;

    public DashboardSection( int sortOrder, String title, Type type )
    {
        this.sortOrder = sortOrder;
        this.title = title;
        this.type = type;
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
        DashboardSection that = (DashboardSection) o;
        return sortOrder == that.sortOrder && type == that.type && Objects.equals( title, that.title );
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( type, sortOrder, title );
    }
}
