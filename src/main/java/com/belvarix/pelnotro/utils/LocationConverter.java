package com.belvarix.pelnotro.utils;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Converts between device locations, map points and the trip's stored route.
 */
public final class LocationConverter {

    private LocationConverter() {
    }

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * The smallest box holding every point; the list must not be empty.
     */
    public static LatLngBounds toBounds(List<LatLng> points) {
        double south = Double.MAX_VALUE;
        double west = Double.MAX_VALUE;
        double north = -Double.MAX_VALUE;
        double east = -Double.MAX_VALUE;

        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            west = Math.min(west, point.longitude);
            north = Math.max(north, point.latitude);
            east = Math.max(east, point.longitude);
        }

        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public static LatLngBounds toLatLngBounds(List<LatLng> points) {
        return toBounds(points);
    }

    /**
     * The length of the route in meters, summed point to point.
     */
    public static float computeDistance(List<LatLng> points) {
        float distance = 0;
        float[] results = new float[1];

        for (int i = 1; i < points.size(); i++) {
            LatLng from = points.get(i - 1);
            LatLng to = points.get(i);
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
            distance += results[0];
        }

        return distance;
    }

    /**
     * Packs the route for the trips table: per point a big-endian double latitude, then longitude.
     */
    public static byte[] encodeRoute(List<LatLng> points) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(points.size() * 16);
        DataOutputStream outputStream = new DataOutputStream(bytes);
        try {
            for (LatLng point : points) {
                outputStream.writeDouble(point.latitude);
                outputStream.writeDouble(point.longitude);
            }
            outputStream.flush();
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }

        return bytes.toByteArray();
    }

    public static PolylineOptions createPolylineOptions(List<LatLng> points, int color, float width) {
        return new PolylineOptions()
                .addAll(points)
                .color(color)
                .width(width);
    }

    /**
     * A marker at the position drawn with the given drawable resource.
     */
    public static MarkerOptions createMarkerOptions(LatLng position, Context context, int drawableRes) {
        return new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(drawableRes));
    }

    /**
     * Moves the map's camera, once the map is ready, to show the whole box inside the padding.
     */
    public static void moveCameraToBounds(MapView mapView, LatLngBounds bounds, int padding) {
        mapView.getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding)));
    }
}
