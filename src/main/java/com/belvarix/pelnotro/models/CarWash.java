/*
 * Reduces one station's wash points to a single status and a count, keeping only the points that
 * report themselves as car washes. The constructor filters the points, maps each remaining one to
 * its integer status code, and lets Status.getState pick the result from those codes.
 */
package com.belvarix.pelnotro.models;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CarWash {
    static final int VACANT_CODE = 0;
    static final int OCCUPIED_CODE = 1;
    static final int MAINTENANCE_CODE = 2;
    static final int UNKNOWN_CODE = 3;

    private final Status state;
    private final int washPointsCount;

    public CarWash(List<WashPoint> washPoints) {
        List<WashPoint> carWashes = filterWashPoints(washPoints);

        this.state = Status.getState(washPointsToCodes(carWashes));
        // Counts only the car-wash points left after filtering, not every point passed in.
        this.washPointsCount = carWashes.size();
    }

    static List<WashPoint> filterWashPoints(List<WashPoint> washPoints) {
        List<WashPoint> result = new ArrayList<>();
        // Without a scheduler this stream runs synchronously, so result is filled before the
        // method returns.
        Observable.from(washPoints)
                .filter(WashPoint::isCarWash)
                .toList()
                .subscribe(result::addAll);
        return result;
    }

    private List<Integer> washPointsToCodes(List<WashPoint> carWashes) {
        List<Integer> codes = new ArrayList<>();
        for (WashPoint washPoint : carWashes) {
            codes.add(washPoint.getStatus());
        }

        return codes;
    }

    public Status getStatus() {
        return state;
    }

    public int getWashPointsCount() {
        return washPointsCount;
    }

    public enum Status {
        OCCUPIED,
        VACANT,
        UNKNOWN;

        public static Status getState(List<Integer> codes) {
            if (codes == null) {
                return UNKNOWN;
            }

            // Any vacant point makes the wash VACANT; failing that, any occupied point makes it
            // OCCUPIED; otherwise the result is UNKNOWN. So [1, 0] gives VACANT, [1, 2] gives
            // OCCUPIED, and both [2, 3] and an empty list give UNKNOWN.
            if (codes.contains(VACANT_CODE)) {
                return VACANT;
            } else if (codes.contains(OCCUPIED_CODE)) {
                return OCCUPIED;
            } else {
                return UNKNOWN;
            }
        }
    }
}
