/*
 * Read-only view shared by money and points purchases, exposing the date, value, merchant, icon
 * and derived year and month.
 */
package com.belvarix.pelnotro.models;

import java.math.BigDecimal;
import java.util.Date;

public interface Purchase {
    String getCurrency();

    Date getDate();

    PurchaseIconType getIconType();

    String getId();

    String getMerchant();

    int getMonth();

    String getName();

    BigDecimal getValue();

    int getYear();
}
