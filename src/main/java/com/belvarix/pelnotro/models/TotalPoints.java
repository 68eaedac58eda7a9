/*
 * Value object for a points total with an image URL and a list of expirable points, compared by
 * all three fields.
 */
package com.belvarix.pelnotro.models;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class TotalPoints {

    private List<ExpirablePoint> expirablePoints;
    private long totalQuantity;
    private String imageUrl;

    /**
     * Shared instance with quantity 0, a null image URL and an empty list; because equals compares
     * values, a TotalPoints built with those same values equals EMPTY.
     */
    public static final TotalPoints EMPTY = new TotalPoints();

    public TotalPoints() {
        // Collections.emptyList is immutable, so adding to the list returned by getExpirablePoints
        // on such an instance throws UnsupportedOperationException.
        this.expirablePoints = Collections.emptyList();
    }

    public TotalPoints(long totalQuantity, String imageUrl, List<ExpirablePoint> expirablePoints) {
        this.expirablePoints = Collections.emptyList();
        this.totalQuantity = totalQuantity;
        this.imageUrl = imageUrl;
        this.expirablePoints = expirablePoints;
    }

    public List<ExpirablePoint> getExpirablePoints() {
        return expirablePoints;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getQuantity() {
        return totalQuantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TotalPoints that = (TotalPoints) o;
        // List equality goes element by element in order, so two totals holding the same points in
        // a different order are unequal.
        return totalQuantity == that.totalQuantity &&
                Objects.equals(imageUrl, that.imageUrl) &&
                Objects.equals(expirablePoints, that.expirablePoints);
    }

    @Override
    public int hashCode() {
        return Objects.hash(totalQuantity, imageUrl, expirablePoints);
    }
}
