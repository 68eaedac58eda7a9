/*
 * Gson target for a group of vouchers sharing one image and one link, with the expiry dates kept
 * as unparsed strings.
 */
package com.belvarix.pelnotro.models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VouchersGroup {

    /**
     * The SerializedName values are the JSON keys, which differ from the field names.
     */
    @SerializedName("imagePath")
    private String imageUrl;
    @SerializedName("linkPath")
    private String linkUrl;
    @SerializedName("expirationDates")
    private List<String> expirationDatesString;

    public List<String> getExpirationDatesString() {
        return expirationDatesString;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
