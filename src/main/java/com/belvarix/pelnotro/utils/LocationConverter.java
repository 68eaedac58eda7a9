/*
 * Static helpers for routes held as lists of LatLng: bounds and length, byte packing for storage,
 * polylines and markers, and camera moves on a MapView. The camera helpers build their
 * CameraUpdate at once but apply it only in the getMapAsync callback, when the map is ready.
 * Several methods are aliases that call another one, so they always behave the same.
 */
package com.belvarix.pelnotro.utils;

import android.content.Context;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.dorronex.android.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
 * Converts between device locations, map points and the trip's stored route, and moves maps and draws on them.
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
        // Starting outside every real coordinate lets the first point set all four edges. The
        // points (59, 10) and (60, 11) give southwest (59, 10) and northeast (60, 11).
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

    /**
     * Same as toBounds.
     */
    public static LatLngBounds toLatLngBounds(List<LatLng> points) {
        return toBounds(points);
    }

    /**
     * The length of the route in meters, summed point to point.
     */
    public static float computeDistance(List<LatLng> points) {
        float distance = 0;
        float[] results = new float[1];

        // Starts at 1 and pairs each point with the one before it. An empty or one-point route
        // gives 0, and three points give two segments.
        for (int i = 1; i < points.size(); i++) {
            LatLng from = points.get(i - 1);
            LatLng to = points.get(i);
            // distanceBetween writes the metres into results[0], and the same array is reused for
            // every segment.
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
            distance += results[0];
        }

        return distance;
    }

    /**
     * Packs the route for the trips table: per point a big-endian double latitude, then longitude.
     */
    public static byte[] encodeRoute(List<LatLng> points) {
        // Capacity hint of two 8-byte doubles per point, so 10 points take 160 bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(points.size() * 16);
        DataOutputStream outputStream = new DataOutputStream(bytes);
        try {
            for (LatLng point : points) {
                outputStream.writeDouble(point.latitude);
                outputStream.writeDouble(point.longitude);
            }
            outputStream.flush();
        } catch (IOException e) {
            // When a write fails, the error is logged and the bytes written so far are still
            // returned.
            Logger.error(e);
        } finally {
            // Closing has no effect on the byte array, which stays readable afterwards.
            IoUtils.closeQuietly(outputStream);
        }

        return bytes.toByteArray();
    }

    /**
     * The width is in screen pixels, and the points are joined in list order.
     */
    public static PolylineOptions createPolylineOptions(List<LatLng> points, int color, float width) {
        return new PolylineOptions()
                .addAll(points)
                .color(color)
                .width(width);
    }

    /**
     * Animates the camera to show the bounds, once the map is ready.
     */
    public static void animateToBounds(MapView mapView, LatLngBounds bounds, int padding) {
        final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // The update is applied in the map-ready callback, which may run after this method
        // returns.
        mapView.getMapAsync(map -> map.animateCamera(update));
    }

    /**
     * Moves the camera at once to show the bounds, once the map is ready.
     */
    public static void moveCameraToBounds(MapView mapView, LatLngBounds bounds, int padding) {
        final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mapView.getMapAsync(map -> map.moveCamera(update));
    }

    /**
     * Moves without animation, through moveCameraToBounds.
     */
    public static void moveToBounds(MapView mapView, LatLngBounds bounds, int padding) {
        moveCameraToBounds(mapView, bounds, padding);
    }

    /**
     * Animates, through animateToBounds.
     */
    public static void zoomToBounds(MapView mapView, LatLngBounds bounds, int padding) {
        animateToBounds(mapView, bounds, padding);
    }

    /**
     * Moves the camera so the whole route fits inside the map, without animation.
     */
    public static void fitBounds(MapView mapView, LatLngBounds bounds, int padding) {
        moveCameraToBounds(mapView, bounds, padding);
    }

    /**
     * Draws the route as one polyline in the route colour and width.
     */
    public static void drawRoute(GoogleMap map, Context context, List<LatLng> points) {
        final int color = ContextCompat.getColor(context, R.color.station_route_color);
        // The width is a pixel size taken from a dimension resource, so the line keeps the same
        // look across screen densities.
        final int width = context.getResources().getDimensionPixelSize(R.dimen.map_route_width);
        map.addPolyline(createPolylineOptions(points, color, width));
    }

    /**
     * The icon is taken from a drawable resource id.
     */
    public static MarkerOptions createMarkerOptions(LatLng position, Context context, int iconRes) {
        return new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromResource(iconRes));
    }
}
