/*
 * Maps a text key to a pair of drawable resource ids through a case-insensitive lookup over the
 * enum constants. Callers take a constant from fromString and then read the normal or the large
 * id, so the key is the only input needed to pick both drawables.
 */
package com.belvarix.pelnotro.models;

import com.dorronex.android.R;

/**
 * Icon types matched by their text key, each with a normal and a large drawable; unknown keys fall back to EXTRA.
 */
public enum RollingModelsIconType {
    CHARGER("charger", R.drawable.featurehighspeedcharger, R.drawable.featurehighspeedchargerlarge),
    ICECREAM("icecream", R.drawable.featureicecream, R.drawable.featureicecreamlarge),
    HOTDOG("hotdog", R.drawable.featurehotdog, R.drawable.featurehotdoglarge),
    BURGER("burger", R.drawable.featureburger, R.drawable.featureburgerlarge),
    VACUUM_CLEANER("vacuum-cleaner", R.drawable.featurevacuumcleaner, R.drawable.featurevacuumcleanerlarge),
    EXTRA("extra-icon", R.drawable.extra, R.drawable.extralarge),
    /**
     * From here to the last constant, each one passes the same drawable for both sizes, so
     * getNormalIcon and getLargeIcon return the same id for them.
     */
    FUEL("fuel", R.drawable.ic_benefit_fuel, R.drawable.ic_benefit_fuel),
    WATER("water", R.drawable.ic_benefit_water, R.drawable.ic_benefit_water),
    DRINK("drink", R.drawable.ic_benefit_drink, R.drawable.ic_benefit_drink),
    COFFEE("coffee", R.drawable.ic_benefit_coffee, R.drawable.ic_benefit_coffee),
    COFFEE_GIFT("coffee-gift", R.drawable.coffee_gift, R.drawable.coffee_gift),
    BOOSTER("booster-can", R.drawable.ic_benefit_can, R.drawable.ic_benefit_can),
    FOOD("food", R.drawable.ic_benefit_food, R.drawable.ic_benefit_food),
    CARWASH("carwash", R.drawable.ic_benefit_carwash, R.drawable.ic_benefit_carwash),
    KOPPEN("koppen", R.drawable.coffee_mug, R.drawable.coffee_mug),
    ENERGY_DRINK("energy-drink", R.drawable.ic_energy_drink, R.drawable.ic_energy_drink),
    MILKSHAKE("milkshake", R.drawable.ic_benefit_milkshake, R.drawable.ic_benefit_milkshake),
    KFREEZE("kfreeze", R.drawable.featurekfreeze, R.drawable.featurekfreeze),
    COLA("cola", R.drawable.ic_drinks, R.drawable.ic_drinks),
    SANDWICH("sandwich", R.drawable.ic_sandwich, R.drawable.ic_sandwich),
    MISC("misc", R.drawable.ic_benefit_misc, R.drawable.ic_benefit_misc),
    WINDSHIELD_FLUID("windsh", R.drawable.ic_windshield_fluid, R.drawable.ic_windshield_fluid);

    /**
     * Each constant's key is distinct even ignoring case, so at most one constant can match a
     * given string.
     */
    private String text;
    private int normalIcon;
    private int largeIcon;

    RollingModelsIconType(String text, int normalIcon, int largeIcon) {
        this.text = text;
        this.normalIcon = normalIcon;
        this.largeIcon = largeIcon;
    }

    public static RollingModelsIconType fromString(String text) {
        for (RollingModelsIconType iconType : RollingModelsIconType.values()) {
            // equalsIgnoreCase returns false for a null argument, so null text falls through to
            // EXTRA; "Vacuum-Cleaner" still matches VACUUM_CLEANER.
            if (iconType.text.equalsIgnoreCase(text))
                return iconType;
        }

        return EXTRA;
    }

    /**
     * For the constants that pass one drawable twice, this is the same id as the normal icon.
     */
    public int getLargeIcon() {
        return largeIcon;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public String getText() {
        return text;
    }
}
