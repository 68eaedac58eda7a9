/*
 * Shows the trip list in a CoordinatorLayout: a vertical RecyclerView of trips, an empty-state
 * view and an app sunset warning. Swiping a row left goes through the private touch callback,
 * which pushes the trip into a swipe subject and shows a Snackbar whose undo action pushes the
 * same trip into an undo subject. The nested ViewBinder feeds the view model's trip list to the
 * adapter and toggles the empty view. It also forwards adapter selections to the view model and
 * connects the two subjects to the view model's remove and open actions. The intro helper is set
 * up in init, subscribed in bindInternal and unsubscribed in unbind.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Trip;
import com.belvarix.pelnotro.utils.RecyclerViewIntroHelper;
import com.belvarix.pelnotro.viewmodels.TripListViewModel;
import com.belvarix.pelnotro.views.adapters.TripListAdapter;
import com.google.android.material.snackbar.Snackbar;

import schedulers.AppSchedulers;

import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class TripsListView extends CoordinatorLayout {

    /**
     * Passed to the adapter in init, so the constructors taking a flag must assign it before
     * calling init.
     */
    private boolean isInteractionEnabled = true;

    private RecyclerView tripListView;
    private TripListAdapter adapter;
    private RecyclerViewIntroHelper introHelper;
    private View noTripsView;
    private View appSunsetWarningView;

    /**
     * These subjects let the touch callback, which is built in init before any binder exists,
     * reach the view model later. A PublishSubject passes events only to current subscribers, so
     * swipes made while unbound are dropped.
     */
    private PublishSubject<Trip> tripSwipeSubject = PublishSubject.create();
    private PublishSubject<Trip> tripUndoSubject = PublishSubject.create();

    public TripsListView(Context context) {
        this(context, null);
    }

    public TripsListView(Context context, boolean isInteractionEnabled) {
        this(context, null, isInteractionEnabled);
    }

    public TripsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripsListView(Context context, AttributeSet attrs, boolean isInteractionEnabled) {
        super(context, attrs);

        // Assigned before init() because init creates the adapter with this flag.
        this.isInteractionEnabled = isInteractionEnabled;
        init();
    }
    private void init() {
        inflate(getContext(), R.layout.view_trip_list, this);

        tripListView = findViewById(R.id.trip_list);
        noTripsView = findViewById(R.id.trip_list_empty_view);
        appSunsetWarningView = findViewById(R.id.app_sunset_warning_view);

        adapter = new TripListAdapter(isInteractionEnabled);
        tripListView.setAdapter(adapter);

        IntroItemAnimator itemAnimator = new IntroItemAnimator();
        tripListView.setItemAnimator(itemAnimator);

        // Declares that adapter content changes do not change the RecyclerView's own size, so the
        // list does not need to re-measure itself for each update.
        tripListView.setHasFixedSize(true);

        LinearLayoutManager tripListLayoutManager = new LinearLayoutManager(getContext());
        // 1 is the value of RecyclerView.VERTICAL, so rows stack top to bottom.
        tripListLayoutManager.setOrientation(1);

        tripListView.setLayoutManager(tripListLayoutManager);

        introHelper = new RecyclerViewIntroHelper();
        // The touch callback is given method references to the subjects' onNext, so its swipe and
        // undo events go straight into tripSwipeSubject and tripUndoSubject.
        introHelper.setup(
                "tripsList",
                tripListView,
                new TripTouchHelper(
                        tripListView,
                        tripSwipeSubject::onNext,
                        tripUndoSubject::onNext
                )
        );
    }

    /**
     * Starts the intro only when the list has at least one trip and no item animation is running.
     * An empty list, or a list still animating in, leaves the intro for a later call.
     */
    public void runIntroIfNecessary() {
        if (adapter.getItemCount() > 0 &&
                !tripListView.getItemAnimator().isRunning()) {
            introHelper.runIntro();
        }
    }

    public void setAppSunsetWarningVisible(boolean visible) {
        appSunsetWarningView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {

        private final TripsListView view;
        private final TripListViewModel viewModel;

        public ViewBinder(TripsListView view, TripListViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        @Override
        protected void bindInternal(CompositeSubscription compositeSubscription) {
            // Paired with introHelper.unsubscribe() in unbind, so each bind/unbind cycle
            // subscribes and releases the intro state once.
            view.introHelper.subscribeToIntroState();

            // An empty list shows the empty view; otherwise it becomes INVISIBLE, which hides it
            // but keeps its layout space. The visibility is updated in doOnNext, so it changes
            // before the adapter receives the new list.
            compositeSubscription.addAll(
                    viewModel.tripList
                            .observeOn(AppSchedulers.mainThread())
                            .doOnNext(trips -> view.noTripsView.setVisibility(trips.isEmpty()
                                                                                ? View.VISIBLE
                                                                                : View.INVISIBLE
                            ))
                            .subscribe(view.adapter::setTrips),
                    view.adapter.selectedTripId.subscribe(viewModel::publishTripId),
                    view.tripSwipeSubject.asObservable().subscribe(viewModel.removeTrip::call),
                    view.tripUndoSubject.asObservable().subscribe(viewModel.openTrip::call)
            );
        }

        @Override
        public void unbind() {
            super.unbind();
            view.introHelper.unsubscribe();
        }
    }

    /**
     * Allows only a leftward swipe and no dragging. Instead of letting the base class move the
     * whole item, it slides and fades the row's content view.
     */
    private static class TripTouchHelper extends EnablableSwipeCallback {

        private final View parentView;
        private final Action1<Trip> swipeAction;
        private final Action1<Trip> undoAction;

        public TripTouchHelper(View parentView, Action1<Trip> swipeAction, Action1<Trip> undoAction) {
            this.parentView = parentView;
            this.swipeAction = swipeAction;
            this.undoAction = undoAction;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // ACTION_STATE_IDLE is 0, so the drag flags are empty and only LEFT swipes are
            // enabled.
            return makeMovementFlags(
                    ItemTouchHelper.ACTION_STATE_IDLE,
                    ItemTouchHelper.LEFT
            );
        }

        @Override
        public boolean onMove(
                RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target
        ) {
            // Returning false refuses any reordering; with no drag flags this is not expected to
            // be called.
            return false;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // onChildDraw moves and fades the holder's content view directly, so the offset and
            // alpha have to be reset here. Otherwise a reused holder would show up shifted or
            // faded.
            super.clearView(recyclerView, viewHolder);

            TripListAdapter.TripViewHolder tripViewHolder = (TripListAdapter.TripViewHolder) viewHolder;
            tripViewHolder.content.setTranslationX(0);
            tripViewHolder.content.setAlpha(1f);
        }

        @Override
        public void onChildDraw(
                Canvas c,
                RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder,
                float dX,
                float dY,
                int actionState,
                boolean isCurrentlyActive
        ) {
            // Skips the base class drawing, so only the content view moves. The alpha falls
            // linearly with distance: with a 540 px wide content view and dX of -270 it is 1 -
            // 270/540 = 0.5, and a full-width swipe reaches 0. Both this cast and the one in
            // clearView expect every holder to be a TripViewHolder.
            TripListAdapter.TripViewHolder tripViewHolder = (TripListAdapter.TripViewHolder) viewHolder;
            tripViewHolder.content.setTranslationX(dX);
            float alpha = (float) (1.0 - Math.abs(dX) / tripViewHolder.content.getWidth());
            tripViewHolder.content.setAlpha(alpha);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Kept in a final local so the Snackbar's undo lambda restores the same trip that was
            // swiped away.
            final Trip trip = ((TripListAdapter.TripViewHolder) viewHolder).getTrip();

            // The removal is reported before the Snackbar appears. Undo only reports the trip
            // again through undoAction, which the binder connects to the view model's openTrip.
            swipeAction.call(trip);

            Snackbar.make(parentView, R.string.trip_deleted, Snackbar.LENGTH_LONG)
                    .setAction(R.string.trip_undo, view -> undoAction.call(trip))
                    .show();
        }
    }
}
