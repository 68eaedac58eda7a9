/*
 * Holds a voucher's link, image URL and expiry date string, and parses that string into a Date the
 * first time the date is requested.
 */
package com.belvarix.pelnotro.models;

import com.belvarix.pelnotro.utils.DateParser;

import logging.Logger;

import java.util.Date;
import java.util.Objects;

public class Voucher {
    private String linkUrl;
    private String imageUrl;
    private String expiryDate;
    /**
     * Cache for the parsed expiryDate; transient keeps it out of serialization, so getExpiryDate
     * fills it on demand.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private transient Date expirationDate;

    public Voucher() {
    }

    public Voucher(String linkUrl, String imageUrl, String expiryDate) {
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.expiryDate = expiryDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Voucher voucher = (Voucher) o;
        return Objects.equals(linkUrl, voucher.linkUrl) &&
                Objects.equals(imageUrl, voucher.imageUrl) &&
                Objects.equals(expiryDate, voucher.expiryDate) &&
                Objects.equals(expirationDate, voucher.expirationDate);
    }

    /**
     * Parses once and caches the result. If DateParser throws IllegalArgumentException, the error
     * is logged, null is returned and the cache stays empty, so the next call tries again. A null
     * expiryDate always gives null.
     */
    public Date getExpiryDate() {
        if (expirationDate == null && expiryDate != null) {
            try {
                expirationDate = DateParser.parse(expiryDate);
            } catch (IllegalArgumentException e) {
                Logger.error(e);
            }
        }
        return expirationDate;
    }

    public String getExpiryDateString() {
        return expiryDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(linkUrl, imageUrl, expiryDate, expirationDate);
    }
}
