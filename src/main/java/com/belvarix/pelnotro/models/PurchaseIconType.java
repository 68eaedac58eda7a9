/*
 * Maps product group keys to drawable icon resources. fromString matches keys ignoring case and
 * returns MISC for null or unknown text, so a lookup always gives an icon.
 */
package com.belvarix.pelnotro.models;

import com.dorronex.android.R;

public enum PurchaseIconType {
    CARWASH("carwash", R.drawable.featurecarwash),
    COFFEE("coffee", R.drawable.featurecoffee),
    FOOD("food", R.drawable.featurefood),
    FUEL("fuel", R.drawable.featurefuel),
    /**
     * MISC shows the card-payment drawable and also serves as the fallback type.
     */
    MISC("misc", R.drawable.featurecardpayment);

    private int icon;
    private String text;

    PurchaseIconType(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public static PurchaseIconType fromString(String text) {
        for (PurchaseIconType iconType : PurchaseIconType.values()) {
            if (iconType.text.equalsIgnoreCase(text)) {
                return iconType;
            }
        }
        return MISC;
    }

    public int getIconId() {
        return icon;
    }
}
