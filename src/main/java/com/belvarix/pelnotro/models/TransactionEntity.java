/*
 * Value object for one product line of a transaction: its ids, product name, quantity, amount,
 * points, unit price, discount, group data, and flags for fuel and CMC payment. Fields are set
 * only through the constructors and read through getters, with no setters. equals and hashCode
 * both use all thirteen fields, so the two stay consistent.
 */
package com.belvarix.pelnotro.models;

import java.util.Objects;

public class TransactionEntity {

    private String transactionId;
    private String productGroupId;
    private String articleId;
    private String product;
    private double productQuantity;
    private double productAmount;
    private double points;
    private double unitPrice;
    private boolean fuel;
    private String productGroup;
    private String productGroupTitle;
    private boolean isCMCPaid;
    private double productDiscount;

    /**
     * Arguments follow the field declaration order; many neighbouring parameters share a type
     * (several doubles, several Strings), so swapping two of them still compiles.
     */
    public TransactionEntity(String transactionId, String productGroupId, String articleId, String product, double productQuantity, double productAmount, double points, double unitPrice, boolean fuel, String productGroup, String productGroupTitle, boolean isCMCPaid, double productDiscount) {
        this.transactionId = transactionId;
        this.productGroupId = productGroupId;
        this.articleId = articleId;
        this.product = product;
        this.productQuantity = productQuantity;
        this.productAmount = productAmount;
        this.points = points;
        this.unitPrice = unitPrice;
        this.fuel = fuel;
        this.productGroup = productGroup;
        this.productGroupTitle = productGroupTitle;
        this.isCMCPaid = isCMCPaid;
        this.productDiscount = productDiscount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike a getClass check, lets a subclass instance compare equal to a
        // TransactionEntity with the same fields.
        if (!(o instanceof TransactionEntity)) return false;
        TransactionEntity that = (TransactionEntity) o;
        return Objects.equals(transactionId, that.transactionId) &&
                Objects.equals(that.productGroupId, productGroupId) &&
                Objects.equals(that.articleId, articleId) &&
                Double.compare(that.productQuantity, productQuantity) == 0 &&
                Double.compare(that.productAmount, productAmount) == 0 &&
                Double.compare(that.points, points) == 0 &&
                Double.compare(that.unitPrice, unitPrice) == 0 &&
                fuel == that.fuel &&
                isCMCPaid == that.isCMCPaid &&
                Double.compare(that.productDiscount, productDiscount) == 0 &&
                Objects.equals(product, that.product) &&
                Objects.equals(productGroup, that.productGroup) &&
                Objects.equals(productGroupTitle, that.productGroupTitle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(transactionId, productGroupId, articleId, product, productQuantity, productAmount, points, unitPrice, fuel, productGroup, productGroupTitle, isCMCPaid, productDiscount);
    }

    /**
     * Leaves the Strings null, the numbers at 0 and both flags false; equals and hashCode still
     * work on such an instance because Objects.equals and Objects.hash accept nulls.
     */
    public TransactionEntity() {
    }

    public String getArticleId() {
        return articleId;
    }

    public double getPoints() {
        return points;
    }

    public String getProduct() {
        return product;
    }

    public double getProductAmount() {
        return productAmount;
    }

    public boolean isCMCPaid() {
        return isCMCPaid;
    }

    public double getProductDiscount() {
        return productDiscount;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public String getProductGroupId() {
        return productGroupId;
    }

    public String getProductGroupTitle() {
        return productGroupTitle;
    }

    public double getProductQuantity() {
        return productQuantity;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public boolean isFuel() {
        return fuel;
    }

}
