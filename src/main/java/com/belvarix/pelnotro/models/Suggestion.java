/*
 * Parcelable holder for a list of address strings plus the current address, so it can be passed
 * through a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: the list first, then the current address.
 */
package com.belvarix.pelnotro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Suggestion implements Parcelable {
    public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel source) {
            return new Suggestion(source);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };

    private List<String> addresses;
    private String currentAddress;

    public Suggestion(List<String> addresses, String currentAddress) {
        this.addresses = addresses;
        this.currentAddress = currentAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, which createStringArrayList reads back as null.
        dest.writeStringList(addresses);
        dest.writeString((this.currentAddress));
    }

    protected Suggestion(Parcel in) {
        addresses = in.createStringArrayList();
        currentAddress = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }
}
