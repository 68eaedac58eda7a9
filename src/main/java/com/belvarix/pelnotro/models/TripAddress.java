/*
 * Pairs an address with a trip date and orders instances by date.
 */
package com.belvarix.pelnotro.models;

import java.util.Date;

public class TripAddress implements Comparable<TripAddress> {
    private String address;
    private Date tripDate;

    public TripAddress(String address, Date tripDate) {
        this.address = address;
        this.tripDate = tripDate;
    }

    @Override
    public int compareTo(TripAddress another) {
        // Earlier dates sort first; on equal dates the operands are swapped, so addresses then
        // sort in reverse order, for example "B" before "A".
        int result = tripDate.compareTo(another.getTripDate());
        if (result == 0) {
            return another.getAddress().compareTo(address);
        } else {
            return result;
        }
    }

    public String getAddress() {
        return address;
    }

    public Date getTripDate() {
        return tripDate;
    }
}
