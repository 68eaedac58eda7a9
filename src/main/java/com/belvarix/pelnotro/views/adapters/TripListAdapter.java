/*
 * Shows a list of trips in a RecyclerView and reports taps as trip ids. setTrips copies the given
 * trips into the adapter's own list and redraws every row. onBindViewHolder gives each holder its
 * trip and, when interaction is enabled, a callback that pushes the tapped trip into a subject,
 * which selectedTripId maps to the trip's id. Each holder formats the title, distance, date and
 * addresses, keeps at most one click subscription at a time, and supplies an intro animation that
 * slides its content aside to reveal the menu view and back.
 */
package com.belvarix.pelnotro.views.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.StringUtils;
import com.belvarix.pelnotro.views.IntroViewHolder;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import com.jakewharton.rxbinding.view.RxView;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.TripViewHolder> {

    /**
     * Owned by the adapter; setTrips copies into it, so later changes to the caller's collection
     * do not show until setTrips runs again.
     */
    private List<Trip> trips = new ArrayList<>();

    /**
     * Fixed at construction; when false, holders get a null callback and taps emit nothing.
     */
    private boolean isInteractionEnabled = true;

    /**
     * Has no replay, so a subscriber sees only taps made after it subscribed.
     */
    private final PublishSubject<Trip> selectedTrip = PublishSubject.create();

    public final Observable<Long> selectedTripId = selectedTrip.map(Trip::getTripId);

    public TripListAdapter(boolean isInteractionEnabled) {
        this.isInteractionEnabled = isInteractionEnabled;
    }

    public void setTrips(Collection<Trip> trips) {
        this.trips.clear();
        this.trips.addAll(trips);
        // Every row is redrawn because no per-item changes are computed; an empty collection
        // leaves no rows.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, int position) {
        TripViewHolder.bindHolder(holder, trips.get(position), isInteractionEnabled ? selectedTrip::onNext : null);
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_trip_list_item, parent, false);
        return new TripViewHolder(viewItem);
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    public static class TripViewHolder extends IntroViewHolder {

        /**
         * Shared by all holders; the static block sets the one-decimal pattern before first use,
         * and the separators follow the default locale.
         */
        private static DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance();
        static {
            decimalFormat.applyPattern("#.#");
        }

        private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

        private Trip trip;
        private final TextView title;
        private final TextView date;
        private final TextView startAddress;
        private final TextView endAddress;
        private Subscription subscription;
        private final Observable<Void> clicks;
        private Context context;

        public final View content, menu;

        private static final int ANIMATION_DURATION = 500;
        private static final int ANIMATION_DELAY = 200;

        public TripViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.trip_content);
            menu = itemView.findViewById(R.id.trip_delete_icon);
            title = (TextView) itemView.findViewById(R.id.trip_title);
            date = (TextView) itemView.findViewById(R.id.trip_date);
            startAddress = (TextView) itemView.findViewById(R.id.trip_start_address);
            endAddress = (TextView) itemView.findViewById(R.id.trip_end_address);
            context = itemView.getContext();
            clicks = RxView.clicks(itemView);
        }

        private void bindTrip(Trip trip, Action1<Trip> action) {
            this.trip = trip;

            title.setText(trip.getReason());
            String distance = formatDistance(trip.getDistance());
            String dateTime = dateFormat.format(trip.getTimestampStart());
            date.setText(String.format("%s, %s", distance, dateTime));
            startAddress.setText(validateAddress(trip.getFullAddressStart()));
            endAddress.setText(validateAddress(trip.getFullAddressEnd()));

            // A recycled holder must drop its old subscription, or a tap would also emit the trip
            // it showed before; this runs even when the new action is null.
            if (subscription != null) subscription.unsubscribe();
            if (action != null) {
                // Each click is mapped to the trip captured at this bind, not to whatever the
                // field holds later.
                subscription = clicks.map(aVoid -> trip).subscribe(action);
            }
        }

        private String formatDistance(double distance) {
            // Below 1000 the value is cut to an int, not rounded, so 999.9 prints as 999 with the
            // meters format.
            if (distance < 1000) {
                return String.format(context.getString(R.string.distance_format_meters), (int) distance);
            } else {
                // 1234 becomes 1.234 and prints as 1.2; 1000 prints as 1 because the pattern drops
                // a trailing zero.
                String km = decimalFormat.format(distance / 1000);
                return String.format(context.getString(R.string.distance_format_kilometers), km);
            }
        }

        private String validateAddress(String address) {
            // Null or empty addresses are shown as the not-found string rather than a blank field.
            return StringUtils.isNullOrEmpty(address) ? context.getString(R.string.trip_address_not_found) :
                    address;
        }

        @Override
        public Animator createIntroAnimation() {
            // Moves the content left by the menu's current width, then the second animator returns
            // it to 0; with a 200 ms delay before each 500 ms step the set runs 1400 ms. If the
            // menu is not laid out yet its width is 0 and nothing moves.
            ObjectAnimator animatorOne = ObjectAnimator.ofFloat(content, "translationX", -menu.getWidth());
            animatorOne.setRepeatCount(0);
            animatorOne.setStartDelay(ANIMATION_DELAY);
            animatorOne.setDuration(ANIMATION_DURATION);
            animatorOne.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animatorTwo = ObjectAnimator.ofFloat(content, "translationX", 0);
            animatorTwo.setRepeatCount(0);
            animatorTwo.setStartDelay(ANIMATION_DELAY);
            animatorTwo.setDuration(ANIMATION_DURATION);
            animatorTwo.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(animatorOne, animatorTwo);
            return set;
        }

        @Override
        public void onCancelIntroAnimation() {
            // Puts the content back at rest so a cancelled intro does not leave the menu partly
            // revealed.
            content.setTranslationX(0);
        }

        static void bindHolder(
                TripViewHolder holder,
                Trip data,
                Action1<Trip> action) {
            holder.bindTrip(data, action);
        }

        /**
         * Null until the holder is first bound.
         */
        public Trip getTrip() {
            return trip;
        }
    }
}
