/*
 * A raw purchase record as received, with its date as a string, its amounts as doubles, and its
 * transactions. createMoneyPurchase and createPointsPurchase turn it into the typed Purchase
 * objects that MonthlyPurchases lists. Both parse the date string, use the product group title as
 * the name, and map the icon string to a PurchaseIconType, falling back to MISC.
 */
package com.belvarix.pelnotro.models;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

public class PurchaseEntity {
    /**
     * Points whose absolute value is at most this threshold count as zero: 0.005 and -0.009 are
     * skipped, while 0.01 is kept.
     */
    private static final double TRANSACTION_ZERO_THRESHOLD = 0.009d;
    private String currencyCode;
    private String merchant;
    private double points;
    private String productGroupIcon;
    private String productGroupTitle;
    private String purchaseDate;
    private double purchaseDiscount;
    private String purchaseId;
    private double totalPurchaseAmount;
    private List<TransactionEntity> transactions;

    public PurchaseEntity() {
    }

    public PurchaseEntity(String purchaseId, String purchaseDate, String merchant, double totalPurchaseAmount, String currencyCode, String productGroupIcon, String productGroupTitle, double points, double purchaseDiscount, List<TransactionEntity> transactions) {
        this.purchaseId = purchaseId;
        this.purchaseDate = purchaseDate;
        this.merchant = merchant;
        this.totalPurchaseAmount = totalPurchaseAmount;
        this.currencyCode = currencyCode;
        this.productGroupIcon = productGroupIcon;
        this.productGroupTitle = productGroupTitle;
        this.points = points;
        this.purchaseDiscount = purchaseDiscount;
        this.transactions = transactions;
    }

    /**
     * Joda parses the string as an ISO date-time. If any exception is thrown, the current time is
     * used instead, so a bad date never throws but shows up as the newest purchase.
     */
    private Date parseDate(String dateString) {
        Date date;

        try {
            DateTime d = new DateTime(dateString);
            date = d.toDate();
        } catch (Exception e) {
            date = new Date();
        }

        return date;
    }

    public MoneyPurchase createMoneyPurchase() {
       // Each call parses the date again and builds a new object. The BigDecimal holds the exact
       // binary value of the double amount.
       return new MoneyPurchase(purchaseId, productGroupTitle, parseDate(purchaseDate),
                new BigDecimal(totalPurchaseAmount),
                merchant,
                PurchaseIconType.fromString(productGroupIcon),
                currencyCode);
    }

    /**
     * Returns null when points are near zero, and MonthlyPurchases.getPurchases drops such
     * results. Otherwise it returns a points purchase with no currency.
     */
    public PointsPurchase createPointsPurchase() {
        if (isZero(points, TRANSACTION_ZERO_THRESHOLD)) {
            return null;
        } else {
            return new PointsPurchase(purchaseId, productGroupTitle, parseDate(purchaseDate),
                    new BigDecimal(points),
                    merchant,
                    PurchaseIconType.fromString(productGroupIcon));
        }
    }

    /**
     * Both bounds are inclusive, so a value exactly at the threshold counts as zero.
     */
    private boolean isZero(double value, double threshold) {
        return value >= (-threshold) && value <= threshold;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getMerchant() {
        return merchant;
    }

    public double getPoints() {
        return points;
    }

    public String getProductGroupIcon() {
        return productGroupIcon;
    }

    public String getProductGroupTitle() {
        return productGroupTitle;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public double getPurchaseDiscount() {
        return purchaseDiscount;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public double getTotalPurchaseAmount() {
        return totalPurchaseAmount;
    }

    public List<TransactionEntity> getTransactions() {
        return transactions;
    }

    /**
     * hashCode covers the same ten fields that equals compares, so equal entities always get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(purchaseId, purchaseDate, merchant,
                totalPurchaseAmount, currencyCode, productGroupIcon,
                productGroupTitle, points, purchaseDiscount, transactions);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PurchaseEntity that = (PurchaseEntity) o;
        return purchaseId.equals(that.purchaseId) &&
                Double.compare(that.totalPurchaseAmount, totalPurchaseAmount) == 0 &&
                Double.compare(that.points, points) == 0 &&
                Objects.equals(purchaseDate, that.purchaseDate) &&
                Objects.equals(merchant, that.merchant) &&
                Objects.equals(currencyCode, that.currencyCode) &&
                Objects.equals(productGroupIcon, that.productGroupIcon) &&
                Objects.equals(productGroupTitle, that.productGroupTitle) &&
                Objects.equals(purchaseDiscount, that.purchaseDiscount) &&
                Objects.equals(transactions, that.transactions);
    }

}
