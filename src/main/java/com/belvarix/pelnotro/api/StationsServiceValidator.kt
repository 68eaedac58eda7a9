/*
 * Filters nullable station, feature and feature-group lists from the API down to entries whose
 * required fields are present. Each method treats a null list as empty and builds a new list,
 * keeping the input order. An entry is dropped if any checked field is null or holds a zero
 * numeric value.
 */
package com.belvarix.pelnotro.api

import com.belvarix.pelnotro.models.Feature
import com.belvarix.pelnotro.models.FeatureGroup
import com.belvarix.pelnotro.models.stations.Station

class StationsServiceValidator {
    fun validateStations(stations: List<Station>?) : List<Station>{
        // A null input gives an empty list rather than null, so callers never need a null check.
        if (stations == null) {
            return emptyList()
        }

        val filtered = ArrayList<Station>()

        for(station in stations) {
            // latitude, longitude, stationId, name, type, openingHours
            val isSkip = station.latitude == 0.0 || station.longitude == 0.0 || station.stationId==0L || station.name == null || station.type==null ||station.openingHours ==null
            // A station with latitude or longitude exactly 0.0 is dropped too, even when its other
            // fields are set.
            if (!isSkip) {
                filtered.add(station)
            }
        }
        return filtered
    }

    fun validateFeatures(features: List<com.belvarix.pelnotro.models.Feature>?) : List<com.belvarix.pelnotro.models.Feature>{
        if (features == null) {
            return emptyList()
        }

        val filtered = ArrayList<com.belvarix.pelnotro.models.Feature>()

        for(feature in features) {
            // code, languageCode, displayText
            val isSkip = feature.code==0 || feature.languageCode ==null || feature.displayText == null
            // A feature with code 0 counts as missing and is skipped.
            if (!isSkip) {
                filtered.add(feature)
            }
        }
        return filtered
    }

    fun validateFeatureGroups(featureGroups: List<FeatureGroup>?) : List<FeatureGroup>{
        if (featureGroups == null) {
            return emptyList()
        }

        val filtered = ArrayList<FeatureGroup>()

        for(group in featureGroups) {
            // id, countryCode, title, featureIds, typeName
            val isSkip = group.id==0 || group.countryCode ==null || group.title == null || group.featureIds ==null || group.typeName==null
            // Only null featureIds is rejected, so a group with an empty featureIds list is kept.
            if (!isSkip) {
                filtered.add(group)
            }
        }
        return filtered
    }
}
