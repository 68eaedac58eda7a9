/*
 * Agreement summary that Android can pass between components as a Parcelable. The parcel
 * constructor reads the fields in the same order writeToParcel writes them (code, default flag,
 * title), so the two must change together. Equality and hashing use all three fields, and a null
 * in any of them is allowed.
 */
package com.belvarix.pelnotro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Agreement implements Parcelable {
    /**
     * Android calls CREATOR to rebuild instances from a parcel and to allocate arrays of them.
     */
    public static final Creator<Agreement> CREATOR = new Creator<Agreement>() {
        @Override
        public Agreement createFromParcel(Parcel source) {
            return new Agreement(source);
        }

        @Override
        public Agreement[] newArray(int size) {
            return new Agreement[size];
        }
    };
    public String agreementCode;
    private String title;
    private Boolean defaultForBU;

    public Agreement() {
    }

    /**
     * The primitive argument is boxed, so objects built here never hold a null flag; only the
     * empty constructor or a parcel can leave it null.
     */
    public Agreement(String agreementCode, boolean defaultForBU, String title) {
        this.agreementCode = agreementCode;
        this.defaultForBU = defaultForBU;
        this.title = title;
    }

    protected Agreement(Parcel in) {
        this.agreementCode = in.readString();
        // readValue restores the boxed flag, including null, matching the writeValue call in
        // writeToParcel.
        this.defaultForBU = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.agreementCode);
        dest.writeValue(this.defaultForBU);
        dest.writeString(this.title);
    }

    public String getAgreementCode() {
        return this.agreementCode;
    }

    public String getTitle() {
        return this.title;
    }

    public Boolean isDefaultForBU() {
        return this.defaultForBU;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Agreement agreement = (Agreement) o;
        return Objects.equals(agreementCode, agreement.agreementCode) &&
                Objects.equals(defaultForBU, agreement.defaultForBU) &&
                Objects.equals(title, agreement.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(agreementCode, defaultForBU, title);
    }
}
