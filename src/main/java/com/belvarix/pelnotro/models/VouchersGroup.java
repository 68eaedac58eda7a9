package com.belvarix.pelnotro.models;

import java.util.List;

import vq.c_2;

/**
 * Annotated names map source keys to these fields.
 */
public class VouchersGroup {

    /**
     * Read from the imagePath key.
     */
    @c_2("imagePath")
    private String imageUrl;
    @c_2("linkPath")
    private String linkUrl;
    @c_2("expirationDates")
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
