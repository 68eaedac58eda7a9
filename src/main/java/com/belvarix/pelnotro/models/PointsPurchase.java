/*
 * A Purchase whose value is an amount of points rather than money. Like MoneyPurchase, it fixes
 * its year and month from the date once, in the constructor, using the default time zone.
 */
package com.belvarix.pelnotro.models;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class PointsPurchase implements Purchase {

    private Date date;
    private String id;
    private PurchaseIconType iconType;
    private String merchant;
    private int month;
    private String name;
    private BigDecimal value;
    private int year;

    /**
     * Delegates to the five-argument constructor, which leaves iconType null, and then sets the
     * icon.
     */
    public PointsPurchase(String id, String name, Date date, BigDecimal value, String merchant, PurchaseIconType iconType) {
        this(id, name, date, value, merchant);
        this.iconType = iconType;
    }

    public PointsPurchase(String id, String name, Date date, BigDecimal value, String merchant) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.value = value;
        this.merchant = merchant;

        // Needs a non-null date, or setTime throws.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.date);
        this.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the +1 turns December's 11 into 12.
        this.month = calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    public String getCurrency() {
        // Points carry no currency, so this always returns null, and callers of the Purchase
        // interface must handle that.
        return null;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public PurchaseIconType getIconType() {
        return iconType;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getMerchant() {
        return merchant;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    @Override
    public int getYear() {
        return year;
    }

}
