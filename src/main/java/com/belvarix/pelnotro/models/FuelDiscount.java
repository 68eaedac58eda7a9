/*
 * Value holder for the four text fields of a fuel discount. The no-arg constructor leaves every
 * field null. Equality and hashing both cover all four fields, so two discounts are equal only
 * when each string matches or both are null.
 */
package com.belvarix.pelnotro.models;

import java.util.Objects;

public class FuelDiscount {

    private String value;
    private String title;
    private String text;
    private String legalText;

    public FuelDiscount() {
    }

    public FuelDiscount(String value, String title, String text, String legalText) {
        this.value = value;
        this.title = title;
        this.text = text;
        this.legalText = legalText;
    }

    public String getLegalText() {
        return legalText;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, title, text, legalText);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FuelDiscount that = (FuelDiscount) o;
        return Objects.equals(value, that.value)
                && Objects.equals(title, that.title)
                && Objects.equals(text, that.text)
                && Objects.equals(legalText, that.legalText);
    }

}
