/*
 * Gson-style data model for the member dashboard response. The top level holds one field per
 * dashboard block, and most of them are a generic Section that pairs a title and a sortOrder with
 * a list of items. Points and fuel consumption use their own shapes, with extra totals, units and
 * monthly values.
 */
package com.belvarix.pelnotro.api.extra;

import com.belvarix.pelnotro.models.Award;
import com.belvarix.pelnotro.models.Banner;
import com.belvarix.pelnotro.models.Barcode;
import com.belvarix.pelnotro.models.Benefit;
import com.belvarix.pelnotro.models.ExpirablePoint;
import com.belvarix.pelnotro.models.FuelDiscount;
import com.belvarix.pelnotro.models.Tiers;
import com.belvarix.pelnotro.models.VouchersGroup;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Dashboard payload; each section carries its own title and sortOrder, and only the fields
 * annotated with SerializedName take an explicit JSON key.
 */
public class DashboardResponse {
    /**
     * Read from the JSON key rolling_models, not benefits, so renaming either side breaks the
     * mapping.
     */
    @SerializedName("rolling_models")
    public Section<Benefit> benefits;

    public Section<Banner> banners;

    public Section<Award> awards;

    @SerializedName("vouchers")
    public Section<VouchersGroup> vouchersGroup;

    @SerializedName("barcodes")
    public Section<Barcode> barcodes;

    public TotalPointsResponse points;

    @SerializedName("fuel_consumption")
    public FuelConsumptionResponse fuelConsumption;

    @SerializedName("tiers")
    public Tiers tiers;

    public static class Section<T> {
        public String title;

        public int sortOrder;

        public List<T> values;
    }

    public static class TotalPointsResponse {
        public String title;

        public int sortOrder;

        /**
         * A long rather than an int, so a point total is not truncated at the int range.
         */
        public long totalQuantity;

        public List<ExpirablePoint> values;

        @SerializedName("imagePath")
        public String imageUrl;
    }

    public static class ConsumptionPerMonthResponse {
        public int year;

        public int month;

        /**
         * Boxed, so a month whose quantity is absent from the JSON stays null rather than reading
         * as 0.
         */
        public Float quantity;
    }

    public static class FuelConsumptionResponse {
        public String title;

        public String unit;

        public int sortOrder;

        public String tierInfo;

        public FuelDiscount discount;

        public List<ConsumptionPerMonthResponse> values;
    }
}
