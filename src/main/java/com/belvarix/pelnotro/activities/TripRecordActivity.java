/*
 * Hosts the trip recording flow in a single content container. When started as the root of its
 * task, it relaunches itself on top of its parent stack and finishes. Otherwise it shows a
 * progress fragment for a trip passed with the "show" action, or a pre-trip fragment, and builds
 * the trip component it exposes as a TripComponentProvider. Trip telemetry runs between onStart
 * and onStop. Back presses go first to the current fragment, and location settings results are
 * posted on the event bus.
 */
package com.belvarix.pelnotro.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import components.TripComponent;

import modules.TripModule;

import com.dorronex.android.R;
import com.belvarix.pelnotro.fragments.TripPreFragment;
import com.belvarix.pelnotro.fragments.TripProgressFragment;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.BackPressHandler;
import com.belvarix.pelnotro.utils.TripComponentProvider;
import com.belvarix.pelnotro.viewmodels.VehicleViewModel;

import javax.inject.Inject;

import telemetry.TripTelemetry;

public class TripRecordActivity extends BaseActivity implements TripComponentProvider {

    /**
     * Values are used as intent actions; onCreate compares the launch action with SHOW_TRIP's
     * value to choose the fragment.
     */
    public enum Action {
        SHOW_TRIP("show");

        private String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private TripComponent component;

    private TripTelemetry telemetry;

    @Inject
    VehicleViewModel vehicleViewModel;

    /**
     * The trip is stored as ContentValues under the "trip" key, which onCreate reads when the
     * action is SHOW_TRIP.
     */
    public static Intent newActionIntent(Context context, Trip trip, Action action) {
        Intent intent = newIntent(context);
        intent.setAction(action.getValue());
        Bundle bundle = new Bundle();
        bundle.putParcelable("trip", trip.values());
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is handled: RESULT_OK posts LocationSettingsChanged(true),
        // RESULT_CANCELED posts false, and any other result code posts nothing.
        if (requestCode == 0) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    com.belvarix.pelnotro.utils.bus.EventBus.post(new com.belvarix.pelnotro.utils.bus.LocationSettingsChanged(true));
                    break;
                case Activity.RESULT_CANCELED:
                    com.belvarix.pelnotro.utils.bus.EventBus.post(new com.belvarix.pelnotro.utils.bus.LocationSettingsChanged(false));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

        boolean customHandled = false;

        // A fragment that implements BackPressHandler and returns true consumes the press. For any
        // other case the default back behaviour runs.
        if ((fragment instanceof BackPressHandler)) {
            BackPressHandler backPressHandler = (BackPressHandler) fragment;
            customHandled = backPressHandler.onBackPressed();
        }

        if (!customHandled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relaunch on top of a rebuilt back stack when started as the task root
        if (isTaskRoot()) {
            // The action and extras are copied so the relaunched instance behaves the same way.
            // Extras are copied only when the original intent has any.
            Intent startIntent = new Intent(this, TripRecordActivity.class);
            Intent intent = getIntent();
            startIntent.setAction(intent.getAction());
            startIntent.putExtras(intent);
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(startIntent)
                    .startActivities();

            // The return skips all setup below, since the relaunched instance takes this one's
            // place.
            finish();
            return;
        }

        setContentView(com.dorronex.android.R.layout.activity_trip);

        String action = getIntent().getAction();
        // Fragments are added only on a fresh start because after recreation the fragment manager
        // restores the existing one. SHOW_TRIP also requires the "trip" extra.
        if (action != null
                && action.equals(Action.SHOW_TRIP.getValue())
                && savedInstanceState == null) {

            Bundle bundles = getIntent().getExtras();
            ContentValues tripValues = bundles.getParcelable("trip");
            Trip trip = new Trip(tripValues);
            TripProgressFragment fragment = TripProgressFragment.newInstance(trip);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, fragment, TripProgressFragment.TAG)
                    .commit();

        } else if (savedInstanceState == null) {
            // Any other action, including none, starts at the pre-trip fragment.
            TripPreFragment fragment = TripPreFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment, TripPreFragment.TAG)
                    .commit();
        }

        // Kept for getTripComponent, and also used to inject the vehicle view model that telemetry
        // needs.
        component = getInjector()
                .tripComponent(new TripModule(this));

        component.inject(this);

        telemetry = new TripTelemetry(vehicleViewModel, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        vehicleViewModel.subscribeToDataStore();
        telemetry.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        vehicleViewModel.unsubscribeFromDataStore();
        telemetry.stop();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, TripRecordActivity.class);
    }

    @Override
    public TripComponent getTripComponent() {
        return component;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean supportsConnectivityStatus() {
        return true;
    }
}
