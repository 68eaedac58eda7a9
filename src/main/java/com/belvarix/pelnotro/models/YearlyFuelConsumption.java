/*
 * Holds one year's list of float values, in which null marks an entry with no data. The index
 * helpers scan from each end for the first and last non-null entries, and
 * ensureValidDataContinuity uses both to fill the gaps between them with zero. Equality and
 * hashing cover the year and the list contents. The list is stored and returned by reference, so
 * edits made through it, including those from ensureValidDataContinuity, are shared with whoever
 * passed it in.
 */
package com.belvarix.pelnotro.models;

import java.util.List;
import java.util.Objects;

public class YearlyFuelConsumption {
	/**
	 * Sentinel that both index helpers return when the list is empty or holds only nulls.
	 */
	public static final int INVALID_VALUE_INDEX = -1;
	private int year;
	private List<Float> values;

	public YearlyFuelConsumption(int year, List<Float> values) {
		this.year = year;
		this.values = values;
	}

	/**
	 * Ensures that the month values list does not have any empty values between valid ones.
	 */
	public void ensureValidDataContinuity() {
		int firstValidValueIndex = getFirstValidValueIndex();
		int latestValidValueIndex = getLatestValidValueIndex();
		// Both indices are -1 together, so an all-null list is left untouched. For example, [null,
		// 3, null, 5, null] gives 1 and 3, so only index 2 becomes 0 and the leading and trailing
		// nulls stay.
		if (firstValidValueIndex != INVALID_VALUE_INDEX && latestValidValueIndex != INVALID_VALUE_INDEX) {
			for (int i = firstValidValueIndex; i <= latestValidValueIndex; i++) {
				if (values.get(i) == null) {
					// Writes in place, so the list passed in must be modifiable.
					values.set(i, 0f);
				}
			}
		}
	}

	@Override public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		YearlyFuelConsumption that = (YearlyFuelConsumption) o;
		return year == that.year && Objects.equals(values, that.values);
	}

	/**
	 * @return first index where value is contained in the list, -1 otherwise
	 */
	public int getFirstValidValueIndex() {
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) != null) {
				return i;
			}
		}
		return INVALID_VALUE_INDEX;
	}

	/**
	 * Scans backward like getLatestValidValueIndex but returns the value itself, or null when no
	 * entry is set.
	 */
	public Float getLatestMonthValue() {
		for (int i = values.size() - 1; i >= 0; i--) {
			Float value = values.get(i);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * @return last index where value is contained in the list, -1 otherwise
	 */
	public int getLatestValidValueIndex() {
		for (int i = values.size() - 1; i >= 0; i--) {
			if (values.get(i) != null) {
				return i;
			}
		}
		return INVALID_VALUE_INDEX;
	}

	/**
	 * Counts non-null entries anywhere in the list, including any gaps already filled with 0.
	 */
	public int getValidValuesCount() {
		int validValueCount = 0;
		for (Float value : values) {
			if (value != null) {
				validValueCount++;
			}
		}
		return validValueCount;
	}

	public List<Float> getValues() {
		return values;
	}

	public int getYear() {
		return year;
	}

	@Override public int hashCode() {
		return Objects.hash(year, values);
	}

	public void setValues(List<Float> values) {
		this.values = values;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
