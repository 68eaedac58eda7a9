/*
 * A Purchase whose value is an amount of money. Its year and month are taken once from the date in
 * the constructor, using the default time zone, so later changes to that setting do not alter
 * them.
 */
package com.belvarix.pelnotro.models;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class MoneyPurchase implements Purchase {

    private String currency;
    private Date date;
    private String id;
    private PurchaseIconType iconType;
    private String merchant;
    private int month;
    private String name;

    private BigDecimal value;
    private int year;

    public MoneyPurchase(String id, String name, Date date, BigDecimal value, String merchant, PurchaseIconType iconType) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.value = value;
        this.merchant = merchant;
        this.iconType = iconType;

        // Needs a non-null date, or setTime throws. Calendar.MONTH counts from 0, hence the +1: a
        // January date gives month 1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.date);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * The six-argument constructor leaves currency null; this one delegates to it and then sets
     * the currency.
     */
    public MoneyPurchase(String id, String name, Date date, BigDecimal value, String merchant, PurchaseIconType iconType, String currency) {
        this(id, name, date, value, merchant, iconType);
        this.currency = currency;
    }

    @Override
    public String getCurrency() {
        return currency;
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
