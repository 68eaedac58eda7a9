/*
 * Holds fuel usage as a list of per-year records, plus a unit, a discount and tier text, and
 * answers questions about the latest and the previous year. Index 0 of the list is read as the
 * latest year and index 1 as the previous year, which holds only after sort() has put the list
 * newest first. The no-arg constructor leaves the list null, so initIfNeeded() or the
 * four-argument constructor must run before any method that reads the list.
 */
package com.belvarix.pelnotro.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.joda.time.YearMonth;

public class FuelConsumption {

    /**
     * Built with the no-arg constructor, so its list is null and every year query on it throws a
     * NullPointerException.
     */
    public static final FuelConsumption EMPTY = new FuelConsumption();

    private static final int LATEST_YEAR_INDEX = 0;

    private static final int PREVIOUS_YEAR_INDEX = 1;

    public static final int MONTHS_IN_YEAR = 12;

    private List<YearlyFuelConsumption> consumptions;

    private String unit;

    private FuelDiscount discount;

    private String tierInfo;

    public FuelConsumption() {
    }

    /**
     * Adds up the valid-value counts of the given years; a year with no record is counted through
     * the placeholder that getConsumptionForYear builds.
     */
    private int getMonthsCount(int... years) {
        int monthsCount = 0;
        for (int year : years) {
            YearlyFuelConsumption yearlyFuelConsumption = getConsumptionForYear(year);
            monthsCount += yearlyFuelConsumption.getValidValuesCount();
        }
        return monthsCount;
    }

    /**
     * Linear search that returns the first record for the year and ignores any later duplicates.
     * When nothing matches, it returns a new record of twelve null months, which is not added to
     * the list.
     */
    public YearlyFuelConsumption getConsumptionForYear(int year) {
        for (YearlyFuelConsumption yearlyFuelConsumption : getConsumptions()) {
            if (yearlyFuelConsumption.getYear() == year) {
                return yearlyFuelConsumption;
            }
        }
        // No data for this year: one empty value per month
        List emptyMonths = new ArrayList<>(Collections.nCopies(MONTHS_IN_YEAR, null));
        return new YearlyFuelConsumption(year, emptyMonths);
    }

    public int getCurrentYear() {
        List<YearlyFuelConsumption> consumptions = getConsumptions();
        if (consumptions.size() > 0) {
            return consumptions.get(LATEST_YEAR_INDEX).getYear();
        }
        // With no records it falls back to the device clock's year through Joda's YearMonth.
        return new YearMonth().getYear();
    }

    public YearMonth getLatestYearMonth() {
        // Needs at least one record: an empty list throws IndexOutOfBoundsException here.
        final YearlyFuelConsumption latestYear = getConsumptions().get(LATEST_YEAR_INDEX);
        // The month is the zero-based index of the last valid value plus one, so an index of 4
        // gives month 5.
        return new YearMonth(latestYear.getYear(), latestYear.getLatestValidValueIndex() + 1);
    }

    /**
     * With one record for year N the result is N-1. With two or more it is the year of the second
     * record, which after sort() may be any earlier year, not just N-1.
     */
    public int getPreviousYear() {
        List<YearlyFuelConsumption> consumptions = getConsumptions();
        if (consumptions.size() == 1) {
            return getCurrentYear() - 1;
        } else if (consumptions.size() > 1) {
            return consumptions.get(PREVIOUS_YEAR_INDEX).getYear();
        }
        YearMonth now = new YearMonth();
        return now.getYear() - 1;
    }

    public void initIfNeeded() {
        if (consumptions == null) {
            consumptions = new ArrayList<>();
        }
    }

    public void sort() {
        // Sorts by year in descending order (rhs before lhs), so years N-2, N, N-1 become N, N-1,
        // N-2.
        java.util.Collections.sort(getConsumptions(), (YearlyFuelConsumption lhs, YearlyFuelConsumption rhs) ->
                Integer.compare(rhs.getYear(), lhs.getYear()));
    }

    public FuelConsumption(List<YearlyFuelConsumption> consumptions, String unit, FuelDiscount discount, String tierInfo) {
        this.consumptions = consumptions;
        this.unit = unit;
        this.discount = discount;
        this.tierInfo = tierInfo;
    }

    public List<YearlyFuelConsumption> getConsumptions() {
        return consumptions;
    }

    public FuelDiscount getDiscount() {
        return discount;
    }

    public int getMonthsCountForDefaultYears() {
        int currentYear = getCurrentYear();
        int previousYear = getPreviousYear();

        return getMonthsCount(currentYear, previousYear);
    }

    public String getTierInfo() {
        return tierInfo;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * tierInfo is left out of both hashCode and equals, so two objects that differ only in tier
     * text count as equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(consumptions, unit, discount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FuelConsumption that = (FuelConsumption) o;
        return Objects.equals(consumptions, that.consumptions) &&
                Objects.equals(unit, that.unit) &&
                Objects.equals(discount, that.discount);
    }

}
