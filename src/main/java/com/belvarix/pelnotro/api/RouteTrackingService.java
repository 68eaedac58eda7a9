/*
 * Android service that records a trip's route and can run in the foreground with an ongoing
 * notification. Static helpers build intents whose action string selects one branch of
 * onStartCommand: start in the foreground with a parcelled trip, stop, or reopen the trip screen.
 * onCreate injects the location provider, asks it for high-accuracy updates and appends each fix
 * to a route list that is pushed to a BehaviorSubject. Bound clients read the live location and
 * the growing route through the Binder, and onDestroy ends the location subscription.
 */
package com.belvarix.pelnotro.api;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.dorronex.android.R;
import com.belvarix.pelnotro.activities.TripRecordActivity;
import com.belvarix.pelnotro.location.CkeLocationProvider;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.LocationConverter;
import com.belvarix.pelnotro.utils.LocationFilter;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import logging.Logger;

import transformers.LocationBuffer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import notifications.NotificationBuilder;

import channels.DriversLogFeature;

import injection.InjectorComponent;

import services.ServiceRunningChecker;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

public class RouteTrackingService extends Service {
    private static final String TAG = RouteTrackingService.class.getSimpleName();

    /**
     * Bundle key for the trip's ContentValues, written in getServiceIntent and read back in
     * onStartCommand.
     */
    private static final String EXTRA_TRIP = "trip";
    private static final int FOREGROUND_SERVICE_NOTIFICATION_ID = 101;

    /**
     * Request an update every 5 s, accept them as often as every 1 s, and only after the device
     * has moved at least 10 m.
     */
    private static final int GPS_FASTEST_INTERVAL_MS = 1000;
    private static final int GPS_INTERVAL_MS = 5000;
    private static final int GPS_DISPLACEMENT_METERS = 10;

    @Inject
    CkeLocationProvider locationProvider;

    /**
     * Maps each command to the action string set on the intent; onStartCommand compares the
     * incoming action against these strings.
     */
    private enum ServiceAction {
        START_FOREGROUND("StartForeground"),
        STOP_FOREGROUND("StopForeground"),
        SHOW_CURRENT_TRIP("ShowTrip");

        private String actionName;

        ServiceAction(String actionName) {
            this.actionName = actionName;
        }

        public String getActionName() {
            return actionName;
        }
    }

    // always returns a new intent
    public static Intent getServiceIntent(Context context) {
        return new Intent(context, RouteTrackingService.class);
    }

    public static Intent getServiceIntent(Context context, String action) {
        Intent intent = getServiceIntent(context);
        intent.setAction(action);
        return intent;
    }

    /**
     * The trip travels as its ContentValues, so onStartCommand rebuilds a new Trip from them
     * instead of receiving the same object.
     */
    public static Intent getServiceIntent(Context context, String action, Trip trip) {
        Intent intent = getServiceIntent(context, action);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_TRIP, trip.values());
        intent.putExtras(bundle);
        return intent;
    }

    public static void startForegroundService(Context context, Trip trip) {
        ContextCompat.startForegroundService(context, getServiceIntent(context, ServiceAction.START_FOREGROUND.getActionName(), trip));
    }

    /**
     * Context.stopService ends the service directly, which leads to onDestroy and the release of
     * the location subscription.
     */
    public static void stopForegroundService(Context context) {
        context.stopService(getServiceIntent(context, ServiceAction.STOP_FOREGROUND.getActionName()));
    }

    public static void continueTripIfNeeded(Context context) {
        // only reopen the trip when the service is already running
        if (ServiceRunningChecker.isRunning(RouteTrackingService.class, context)) {
            context.startService(getServiceIntent(context, ServiceAction.SHOW_CURRENT_TRIP.getActionName()));
        }
    }

    /**
     * Handed to clients from onBind; both streams read this service instance's fields.
     */
    public class Binder extends android.os.Binder {

        @SuppressLint("MissingPermission")
        public Observable<LatLng> getLocationObservable() {
            return locationObservable
                    .startWith(locationProvider.observeLocation())
                    .compose(new LocationBuffer<>())
                    .lift(new LocationFilter<>())
                    .map(LocationConverter::toLatLng);
        }

        public Observable<List<LatLng>> getRouteObservable() {
            // The BehaviorSubject hands a new subscriber the latest route at once, an empty list
            // before the first fix.
            return routeSubject.asObservable();
        }
    }

    private final Binder binder = new Binder();

    /**
     * Set only by a START_FOREGROUND command; until then it is null, and a SHOW_CURRENT_TRIP
     * command passes that null to the activity intent.
     */
    private Trip trip;

    private Observable<Location> locationObservable;

    /**
     * The same list instance is emitted on every update, so subscribers hold a reference that
     * keeps growing instead of snapshots.
     */
    private final List<LatLng> route = new ArrayList<>();
    private final BehaviorSubject<List<LatLng>> routeSubject = BehaviorSubject.create(new ArrayList<>());
    private Subscription locationSubscription;

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate() {
        super.onCreate();

        // Injection must run first, since the next statement uses locationProvider.
        InjectorComponent.get(this).injectRouteTrackingService(this);

        locationObservable = locationProvider.requestLocationUpdates(
                LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setSmallestDisplacement(GPS_DISPLACEMENT_METERS)
                        .setFastestInterval(GPS_FASTEST_INTERVAL_MS)
                        .setInterval(GPS_INTERVAL_MS));

        // The subscription lives for the whole service lifetime, so the route is recorded while
        // the service exists, whether or not a client is bound.
        if (locationSubscription == null) {
            locationSubscription = locationObservable
                    .map(LocationConverter::toLatLng)
                    .subscribe(latLng -> {
                        // For example, after three fixes the subject emits the list three times,
                        // with one, two and then three points.
                        route.add(latLng);
                        routeSubject.onNext(route);
                    }, Logger::logException);
        }
    }

    @Override
    public void onDestroy() {
        // Skips the call when onCreate never subscribed or the stream already ended.
        if (locationSubscription != null && !locationSubscription.isUnsubscribed()) {
            locationSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        if (ServiceAction.START_FOREGROUND.getActionName().equals(action)) {
            // Start foreground service.
            ContentValues values = intent.getExtras().getParcelable(EXTRA_TRIP);
            trip = new Trip(values);

            startForegroundWithNotification();

        } else if (ServiceAction.STOP_FOREGROUND.getActionName().equals(action)) {
            // Stop foreground service and remove the notification.
            stopForeground(true);

            // Stop the foreground service.
            stopSelf();
        } else if (ServiceAction.SHOW_CURRENT_TRIP.getActionName().equals(action)) { // reopen current trip activity
            Intent openActivityIntent = TripRecordActivity.newActionIntent(this, trip, TripRecordActivity.Action.SHOW_TRIP);
            openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openActivityIntent);
        }

        // If the process is killed, the system does not recreate the service, so a lost trip is
        // not resumed automatically.
        return START_NOT_STICKY;
    }

    private void startForegroundWithNotification() {

        Intent activityIntent = TripRecordActivity.newActionIntent(this, trip, TripRecordActivity.Action.SHOW_TRIP);
        // Android 12 and later require a mutability flag, hence FLAG_IMMUTABLE there;
        // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take this
        // trip's extras.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0, activityIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = NotificationBuilder.create(this, DriversLogFeature.DRIVERS_LOG_TRIP)
                .setContentTitle(getString(R.string.trip_notification_content_title))
                .setContentText(getString(R.string.trip_notification_content_text))
                .setSmallIcon(R.drawable.cklogo)
                .setContentIntent(activityPendingIntent)
                .setOngoing(true)
                .build();

        // Start foreground service.
        startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same Binder instance is returned to every client.
        return binder;
    }
}
