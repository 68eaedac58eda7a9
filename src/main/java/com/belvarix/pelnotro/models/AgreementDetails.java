/*
 * Value holder for an agreement's description, its terms text and the terms version. It has no
 * setters, and the empty constructor leaves every field null. Equality and hashing compare all
 * four fields, treating two nulls as equal.
 */
package com.belvarix.pelnotro.models;

import java.util.Objects;

public class AgreementDetails {
    private String agreementCode;
    private String description;
    private String tc;
    private String tcversion;

    public AgreementDetails() {}

    /**
     * The tcVersion argument is stored in the field tcversion, which getTcversion returns.
     */
    public AgreementDetails(String agreementCode, String description, String tc, String tcVersion) {
        this.agreementCode = agreementCode;
        this.description = description;
        this.tc = tc;
        this.tcversion = tcVersion;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    public String getDescription() {
        return description;
    }

    public String getTc() {
        return tc;
    }

    public String getTcversion() {
        return tcversion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AgreementDetails that = (AgreementDetails) o;
        return Objects.equals(agreementCode, that.agreementCode) &&
                Objects.equals(description, that.description) &&
                Objects.equals(tc, that.tc) &&
                Objects.equals(tcversion, that.tcversion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(agreementCode, description, tc, tcversion);
    }
}
