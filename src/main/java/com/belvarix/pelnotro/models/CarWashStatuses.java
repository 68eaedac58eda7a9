/*
 * Builds one CarWash per station from a flat list of wash points, then answers status lookups by
 * station id. A station with no wash points in the list reads as UNKNOWN.
 */
package com.belvarix.pelnotro.models;

import com.belvarix.pelnotro.models.stations.Station;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class CarWashStatuses {
    private final Map<Long, CarWash> statusMap = new HashMap<>();

    public CarWashStatuses(List<WashPoint> washPoints) {
        Map<Long, List<WashPoint>> washPointsMap = groupByStation(washPoints);

        for (Map.Entry<Long, List<WashPoint>> stringListEntry : washPointsMap.entrySet()) {
            statusMap.put(stringListEntry.getKey(), new CarWash(stringListEntry.getValue()));
        }
    }

    static Map<Long, List<WashPoint>> groupByStation(List<WashPoint> washPoints) {
        final Map<Long, List<WashPoint>> result = new HashMap<>();
        // The grouping runs synchronously, so every station's list is in result before return;
        // each group's key is its station id.
        Observable.from(washPoints)
                .groupBy(WashPoint::getStationId)
                .subscribe(observable -> observable
                        .toList()
                        .subscribe(list -> result.put(observable.getKey(),
                                list)));

        return result;
    }

    public CarWash.Status getStatus(Station station) {
        // A station missing from the map, because none of its points were given, falls through to
        // UNKNOWN.
        if (statusMap.containsKey(station.getStationId())) {
            return statusMap.get(station.getStationId()).getStatus();
        }

        return CarWash.Status.UNKNOWN;
    }
}
