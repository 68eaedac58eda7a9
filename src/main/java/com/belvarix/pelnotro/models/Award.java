/*
 * Reward model read from JSON with Gson, where the text key fills amountDescription. The icon is
 * held as the converter's string form in productGroupIcon and turned back into a
 * RollingModelsIconType on every getIconType call, so the stored form is always a plain string.
 * Equality and hashing compare that string rather than the icon object, along with id, texts and
 * expiry dates.
 */
package com.belvarix.pelnotro.models;

import com.belvarix.pelnotro.feature.extra.data.room.dao.database.converters.RollingModelsIconTypeTypeConverter;

import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class Award {
    private long id;

    @SerializedName("text")
    private String amountDescription;
    private String title;
    private String description;
    /**
     * Each Award has its own converter instance, which equals and hashCode leave out.
     */
    private RollingModelsIconTypeTypeConverter rollingModelsIconTypeConverter = new RollingModelsIconTypeTypeConverter();
    @SerializedName("productGroupIcon")
    private String productGroupIcon;
    private String legalText;
    private List<String> expirationDates;


    public Award() {
    }

    public Award(long id, String amountDescription, String title, String description, RollingModelsIconType iconType, String legalText, List<String> expirationDates) {
        this.id = id;
        this.amountDescription = amountDescription;
        this.title = title;
        this.description = description;
        // Converting here leaves the field in the same string shape that JSON deserialization
        // fills in.
        this.productGroupIcon = rollingModelsIconTypeConverter.toDatabaseString(iconType);
        this.legalText = legalText;
        this.expirationDates = expirationDates;
    }

    public RollingModelsIconType getIconType() {
        return rollingModelsIconTypeConverter.fromDatabaseString(productGroupIcon);
    }

    public String getAmountDescription() {
        return amountDescription;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getExpirationDates() {
        return expirationDates;
    }

    public long getId() {
        return id;
    }

    public String getLegalText() {
        return legalText;
    }

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class check, so an instance of a subclass can compare
        // equal to an Award.
        if (!(o instanceof Award)) return false;
        Award award = (Award) o;
        return getId() == award.getId() && Objects.equals(getAmountDescription(), award.getAmountDescription()) &&
                Objects.equals(getTitle(), award.getTitle()) && Objects.equals(getDescription(), award.getDescription()) &&
                Objects.equals(productGroupIcon, award.productGroupIcon) &&
                Objects.equals(getLegalText(), award.getLegalText()) &&
                Objects.equals(getExpirationDates(), award.getExpirationDates());
    }

    @Override
    public int hashCode() {
        // hashCode uses the same fields that equals compares.
        return Objects.hash(getId(), getAmountDescription(), getTitle(), getDescription(), productGroupIcon, getLegalText(), getExpirationDates());
    }
}
