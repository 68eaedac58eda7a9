/*
 * Summarises one calendar month of purchases: totals for fuel, money and points, a currency read
 * from the JSON key currencyCode, and the raw purchase entities. The carwash, shop, fuel and card
 * filters select entities by their transactions and wrap the result in a new MonthlyPurchases.
 * That new object copies this month's totals unchanged, so the totals always describe the whole
 * month, not the subset. getMoneyPurchases and getPointsPurchases instead turn each entity into a
 * Purchase through PurchaseEntity's factory methods and return them newest first.
 */
package com.belvarix.pelnotro.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.joda.time.YearMonth;

import com.google.gson.annotations.SerializedName;

public class MonthlyPurchases {
    /**
     * A shared instance with year and month 0 and an empty list. The field is not final, so
     * reassigning it changes what every caller sees.
     */
    public static MonthlyPurchases EMPTY = new MonthlyPurchases();
    private int year;
    private int month;
    private double totalFuel;
    private String fuelUnit;
    private double totalSpent;
    private double totalPointsSpent;
    private double totalPointsEarned;
    @SerializedName("currencyCode")
    private String currency;
    /**
     * Starts as an empty list, so the no-arg and YearMonth constructors never leave it null. The
     * nine-argument constructor replaces it with whatever list it is given.
     */
    private List<PurchaseEntity> purchases = new ArrayList<>();

    public MonthlyPurchases() {

    }

    public MonthlyPurchases(int year, int month, double totalFuel, String fuelUnit, double totalSpent, String currency, double totalPointsSpent, double totalPointsEarned, List<PurchaseEntity> purchases) {
        this.year = year;
        this.month = month;
        this.totalFuel = totalFuel;
        this.fuelUnit = fuelUnit;
        this.totalSpent = totalSpent;
        this.currency = currency;
        this.totalPointsSpent = totalPointsSpent;
        this.totalPointsEarned = totalPointsEarned;
        this.purchases = purchases;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so a total of 0.1 comes back as
     * 0.1000000000000000055511151231257827… rather than 0.1. The two points getters behave the
     * same way.
     */
    public BigDecimal getAmount() {
        return new BigDecimal(totalSpent);
    }

    public String getCurrency() {
        return currency;
    }

    public String getFuelUnit() {
        return fuelUnit;
    }

    public int getMonth() {
        return month;
    }

    public BigDecimal getPointsEarned() {
        return new BigDecimal(totalPointsEarned);
    }

    public BigDecimal getPointsSpent() {
        return new BigDecimal(totalPointsSpent);
    }

    public List<PurchaseEntity> getPurchases() {
        return purchases;
    }

    public double getTotalFuel() {
        return totalFuel;
    }

    public int getYear() {
        return year;
    }

    /**
     * Keeps each purchase that has at least one transaction flagged isCMCPaid; the break adds it
     * only once. Sorting compares the purchaseDate strings, which gives newest-first order only
     * when every date string uses one sortable layout.
     */
    private List<PurchaseEntity> filterMastercardPurchases() {
        List<PurchaseEntity> filteredList = new ArrayList<>();

        for (PurchaseEntity purchaseEntity : purchases) {
            for (TransactionEntity transactionEntity : purchaseEntity.getTransactions()) {
                if (transactionEntity.isCMCPaid()) {
                    filteredList.add(purchaseEntity);
                    break;
                }
            }
        }

        Collections.sort(filteredList, (PurchaseEntity purchase1, PurchaseEntity purchase2) -> {
            return purchase2.getPurchaseDate().compareTo(purchase1.getPurchaseDate());
        });

        return filteredList;
    }

    /**
     * Matches each transaction's product group exactly, case-sensitive. A purchase is added at
     * most once, and the original order is kept. A null product group or a null transactions list
     * throws a NullPointerException.
     */
    private List<PurchaseEntity> getFilteredPurchasesWithParameter(String parameter) {
        List<PurchaseEntity> filteredList = new ArrayList<>();

        for (PurchaseEntity purchaseEntity : purchases) {
            for (TransactionEntity transactionEntity : purchaseEntity.getTransactions()) {
                if (transactionEntity.getProductGroup().equals(parameter)) {
                    filteredList.add(purchaseEntity);
                    break;
                }
            }
        }

        return filteredList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MonthlyPurchases that = (MonthlyPurchases) o;
        return year == that.year &&
                month == that.month &&
                totalFuel == that.totalFuel &&
                Objects.equals(fuelUnit, that.fuelUnit) &&
                Double.compare(that.totalSpent, totalSpent) == 0 &&
                Double.compare(that.totalPointsSpent, totalPointsSpent) == 0 &&
                Double.compare(that.totalPointsEarned, totalPointsEarned) == 0 &&
                Objects.equals(currency, that.currency) &&
                Objects.equals(purchases, that.purchases);
    }

    /**
     * Carwash matches are sorted newest first by comparing date strings, as in the card filter.
     */
    public MonthlyPurchases getCarwashPurchases() {
        List<PurchaseEntity> carwashPurchases = getFilteredPurchasesWithParameter("carwash");

        Collections.sort(carwashPurchases, (PurchaseEntity purchase1, PurchaseEntity purchase2) -> {
            return purchase2.getPurchaseDate().compareTo(purchase1.getPurchaseDate());
        });

        // The totals passed on belong to the whole month, not to the filtered purchases.
        return new MonthlyPurchases(year, month, totalFuel, fuelUnit, totalSpent, currency, totalPointsSpent, totalPointsEarned, carwashPurchases);
    }

    /**
     * Merges the misc and food matches. A purchase with transactions in both groups is added
     * twice, once by each filter.
     */
    public MonthlyPurchases getShopPurchases() {
        List<PurchaseEntity> shopPurchases = new ArrayList<>();
        shopPurchases.addAll(getFilteredPurchasesWithParameter("misc"));
        shopPurchases.addAll(getFilteredPurchasesWithParameter("food"));

        Collections.sort(shopPurchases, (PurchaseEntity purchase1, PurchaseEntity purchase2) -> {
            return purchase2.getPurchaseDate().compareTo(purchase1.getPurchaseDate());
        });

        return new MonthlyPurchases(year, month, totalFuel, fuelUnit, totalSpent, currency, totalPointsSpent, totalPointsEarned, shopPurchases);
    }

    public MonthlyPurchases getFuelPurchases() {
        List<PurchaseEntity> fuelPurchases = getFilteredPurchasesWithParameter("fuel");

        Collections.sort(fuelPurchases, (PurchaseEntity purchase1, PurchaseEntity purchase2) -> {
            return purchase2.getPurchaseDate().compareTo(purchase1.getPurchaseDate());
        });

        return new MonthlyPurchases(year, month, totalFuel, fuelUnit, totalSpent, currency, totalPointsSpent, totalPointsEarned, fuelPurchases);
    }

    public MonthlyPurchases getMastercardPurchases() {
        List<PurchaseEntity> mastercardPurchases = filterMastercardPurchases();

        return new MonthlyPurchases(year, month, totalFuel, fuelUnit, totalSpent, currency, totalPointsSpent, totalPointsEarned, mastercardPurchases);
    }

    @Override
    public int hashCode() {
        return Objects.hash(year, month, totalFuel, fuelUnit, totalSpent, totalPointsSpent, totalPointsEarned, currency, purchases);
    }

    /**
     * Sets only the year and month; the totals stay 0, the strings stay null and the list stays
     * empty.
     */
    public MonthlyPurchases(YearMonth yearMonth) {
        year = yearMonth.getYear();
        month = yearMonth.getMonthOfYear();
    }

    /**
     * Sends each entity through the factory and drops null results, which is how entities with
     * near-zero points are left out of the points list. Sorting uses the parsed Date, so an entity
     * whose date failed to parse carries the time of parsing and ends up first.
     */
    private List<Purchase> getPurchases(PurchaseCallable callable) {
        List<Purchase> result = new ArrayList<>();
        Purchase purchase;
        for (PurchaseEntity entity : purchases) {
            purchase = callable.createPurchase(entity);
            if (purchase != null) {
                result.add(purchase);
            }
        }
        Collections.sort(result, (Purchase p1, Purchase p2) -> p2.getDate().compareTo(p1.getDate()));
        return result;
    }

    public YearMonth getYearMonth() {
        return new YearMonth(year, month);
    }

    public List<Purchase> getMoneyPurchases() {
        return getPurchases(PurchaseEntity::createMoneyPurchase);
    }

    public List<Purchase> getPointsPurchases() {
        return getPurchases(PurchaseEntity::createPointsPurchase);
    }

    /**
     * Lets an unbound method reference such as PurchaseEntity::createMoneyPurchase act as the
     * factory, with the entity as its receiver.
     */
    interface PurchaseCallable {
        Purchase createPurchase(PurchaseEntity entity);
    }

}
