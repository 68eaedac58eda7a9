/*
 * Progress benefit read from JSON with Gson, where several keys differ from the field names:
 * target and current fill the progress numbers, text fills description, and description fills
 * tierInfo. The icon is kept as the converter's string and rebuilt on each getIconType call.
 * Equality and hashing use the raw progress values and the icon string, not the capped progress
 * that the getter reports.
 */
package com.belvarix.pelnotro.models;

import com.belvarix.pelnotro.feature.extra.data.room.dao.database.converters.RollingModelsIconTypeTypeConverter;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class Benefit {
    @SerializedName("target")
    private int progressTarget;
    @SerializedName("current")
    private int currentProgress;
    private String title;
    @SerializedName("text")
    private String description;
    private final RollingModelsIconTypeTypeConverter rollingModelsIconTypeConverter = new RollingModelsIconTypeTypeConverter();
    @SerializedName("productGroupIcon")
    private String productGroupIcon;
    /**
     * The JSON description key fills tierInfo, while the description field is filled from text, so
     * the two names cross over.
     */
    @SerializedName("description")
    private String tierInfo;
    private long id;

    public Benefit() {
    }

    public Benefit(long id, int progressTarget, int currentProgress, String title, String description, RollingModelsIconType iconType, String tierInfo) {
        this.id = id;
        this.progressTarget = progressTarget;
        this.currentProgress = currentProgress;
        this.title = title;
        this.description = description;
        this.productGroupIcon = rollingModelsIconTypeConverter.toDatabaseString(iconType);
        this.tierInfo = tierInfo;
    }

    public int getCurrentProgress() {
        // Caps the reported progress at the target: current 7 with target 5 reads as 5, and
        // current 3 with target 5 reads as 3.
        return Math.min(currentProgress, progressTarget);
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public RollingModelsIconType getIconType() {
        return rollingModelsIconTypeConverter.fromDatabaseString(productGroupIcon);
    }

    public int getProgressTarget() {
        return progressTarget;
    }

    public String getTierInfo() {
        return tierInfo;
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
        if (o == null || getClass() != o.getClass()) return false;
        Benefit benefit = (Benefit) o;
        return this.id == benefit.id && this.progressTarget == benefit.progressTarget &&
                this.currentProgress == benefit.currentProgress && Objects.equals(this.title, benefit.title) &&
                Objects.equals(this.description, benefit.description) && Objects.equals(this.productGroupIcon, benefit.productGroupIcon) &&
                Objects.equals(this.tierInfo, benefit.tierInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, progressTarget, currentProgress, title, description, productGroupIcon, tierInfo);
    }
}
