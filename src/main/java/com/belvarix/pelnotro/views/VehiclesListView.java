/*
 * Lists vehicles in a vertical RecyclerView and turns taps and swipes on rows into streams. Swipes
 * are caught by an ItemTouchHelper callback that moves only each row's inner vehicle view and
 * forwards the swiped vehicle to one of three subjects. An intro helper owns that touch helper and
 * plays an intro once the first row is laid out. The nested binder pushes the view model's vehicle
 * lists into the adapter, scrolls to the selected vehicle after each refresh, and forwards clicks
 * and swipes back to the view model; its data streams stop at the first vehicle click.
 */
package com.belvarix.pelnotro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.RecyclerViewIntroHelper;
import com.belvarix.pelnotro.viewmodels.VehicleViewModel;
import com.belvarix.pelnotro.views.adapters.VehiclesListAdapter;
import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;

import anim.AnimatorListeners;
import schedulers.AppSchedulers;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class VehiclesListView extends LinearLayout {

    public static final int SELECTING_VEHICLE_ANIMATION_DELAY = 400;

    private VehiclesListAdapter adapter;
    private RecyclerViewIntroHelper introHelper;
    private RecyclerView vehiclesRecyclerView;
    private ItemTouchHelper touchHelper;
    /**
     * These subjects turn the touch callback's plain actions into streams for the binder; being
     * publish subjects, they don't replay swipes made before binding.
     */
    private PublishSubject<Vehicle> vehicleSwipeRight = PublishSubject.create();
    private PublishSubject<Vehicle> vehicleSwipeLeft = PublishSubject.create();
    private PublishSubject<Void> vehicleUndoSwipeLeft = PublishSubject.create();

    public VehiclesListView(Context context) {
        this(context, null);
    }

    public VehiclesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The touch helper produced by the intro helper is kept in a field because the right-swipe
     * reset needs to detach and reattach it.
     */
    private void init() {
        inflate(getContext(), R.layout.view_vehicles_list, this);

        vehiclesRecyclerView = findViewById(R.id.vehicles_recycler_view);
        final LinearLayoutManager vehiclesLayoutManager = new LinearLayoutManager(getContext());
        vehiclesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        vehiclesRecyclerView.setLayoutManager(vehiclesLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                vehiclesRecyclerView.getContext(),
                vehiclesLayoutManager.getOrientation()
        );
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.transparent_divider));
        vehiclesRecyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new VehiclesListAdapter();
        vehiclesRecyclerView.setAdapter(adapter);
        vehiclesRecyclerView.setItemAnimator(new IntroItemAnimator());

        introHelper = new RecyclerViewIntroHelper();
        // The undo action has no vehicle to pass, so it emits null on a Void subject.
        introHelper.setup("vehiclesList", vehiclesRecyclerView, new VehicleTouchHelper(vehiclesRecyclerView,
                vehicleSwipeRight::onNext, vehicleSwipeLeft::onNext, () -> vehicleUndoSwipeLeft.onNext(null)));
        touchHelper = introHelper.getItemTouchHelper();

        // Runs the intro once, as soon as the first row with view type 0 has been laid out.
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RecyclerView.ViewHolder holder = vehiclesRecyclerView.findViewHolderForAdapterPosition(0);
                // Early layouts can run before any data exists, so the listener stays registered
                // until position 0 holds a view type 0 row; removing it first stops later layouts
                // from running the intro again.
                if (holder != null && holder.getItemViewType() == 0) {
                    vehiclesRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    introHelper.runIntro();
                }
            }
        };
        vehiclesRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * The binder uses this stream both to select a vehicle and, through takeUntil, to end its data
     * streams.
     */
    public Observable<Vehicle> getVehicleClicked() {
        return adapter.getVehicleClicked();
    }

    public static class ViewBinder extends com.belvarix.pelnotro.utils.ViewBinder {
        private final VehiclesListView view;
        private final VehicleViewModel viewModel;
        /**
         * Signals each adapter refresh, so the scroll to the selected vehicle waits until the new
         * rows are in the adapter.
         */
        private final PublishSubject<Object> adapterDataRefreshedSubject = PublishSubject.create();

        public ViewBinder(VehiclesListView view, VehicleViewModel viewModel) {
            this.view = view;
            this.viewModel = viewModel;
        }

        @Override
        protected void bindInternal(CompositeSubscription disposables) {
            // Paired with unsubscribe in unbind.
            view.introHelper.subscribeToIntroState();

            // After the first vehicle click, takeUntil ends both the list updates and the
            // scrolling. For each refresh, flatMap subscribes to the selected vehicle, maps it to
            // an adapter position and scrolls the list there.
            disposables.addAll(viewModel.getItems()
                            .takeUntil(view.getVehicleClicked())
                            .observeOn(AppSchedulers.mainThread())
                            .subscribe(vehicles -> {
                                view.adapter.setData(vehicles);
                                adapterDataRefreshedSubject.onNext(vehicles);
                            }),
                    adapterDataRefreshedSubject
                            .flatMap(x -> viewModel.getSelectedVehicle())
                            .takeUntil(view.getVehicleClicked())
                            .observeOn(AppSchedulers.mainThread())
                            .map(view.adapter::getPositionFor)
                            .subscribe(view.vehiclesRecyclerView::scrollToPosition),
                    view.adapter.getAddVehicleClicked()
                            .subscribe(v -> viewModel.emitEmptyClick()),
                    view.getVehicleClicked()
                            .subscribe(viewModel::selectVehicle),
                    view.vehicleSwipeLeft
                            .subscribe(viewModel::loadTripsForVehicle),
                    view.vehicleSwipeRight
                            .subscribe(viewModel::emitVehicleClick),
                    view.vehicleUndoSwipeLeft
                            .subscribe(v -> viewModel.observeDialog())
            );
        }

        @Override
        public void unbind() {
            // Runs the base unbind first, then ends the intro-state subscription started in
            // bindInternal.
            super.unbind();

            view.introHelper.unsubscribe();
        }
    }

    /**
     * Allows only swiping: no drag is accepted, and only vehicle rows get swipe directions.
     */
    private class VehicleTouchHelper extends EnablableSwipeCallback {

        private final Action1<Vehicle> swipeRightAction;
        private final RecyclerView parentView;
        private final Action1<Vehicle> swipeLeftAction;
        private final Action0 undoSwipeLeftAction;

        public VehicleTouchHelper(RecyclerView parent, Action1<Vehicle> swipeRightAction,
                                  Action1<Vehicle> swipeLeftAction,
                                  Action0 undoSwipeLeftAction) {
            this.swipeRightAction = swipeRightAction;
            this.parentView = parent;
            this.swipeLeftAction = swipeLeftAction;
            this.undoSwipeLeftAction = undoSwipeLeftAction;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // getMovementFlags gives no drag directions, so no move is accepted.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection) {
            // The cast holds because getMovementFlags enables swiping only for
            // VehicleItemViewHolder.
            VehiclesListAdapter.VehicleItemViewHolder holder = (VehiclesListAdapter.VehicleItemViewHolder) viewHolder;
            Vehicle vehicle = holder.getVehicle();

            // A right swipe keeps the row in the list; because onChildDraw moved only the inner
            // vehicle view, animating that view back to 0 restores the row.
            if (swipeDirection == ItemTouchHelper.RIGHT) {
                swipeRightAction.call(vehicle);
                // Slide the row back, then reattach the touch helper to reset its swipe state.
                holder.getVehicleView()
                        .animate()
                        .translationX(0)
                        .setDuration(100)
                        .setListener(AnimatorListeners.create(animator -> {
                            // Detaching first is needed because ItemTouchHelper ignores a request
                            // to attach to the RecyclerView it already has; the round trip drops
                            // its record of the swiped row.
                            touchHelper.attachToRecyclerView(null);
                            touchHelper.attachToRecyclerView(parentView);
                            return Unit.INSTANCE;
                        }))
                        .start();
            }

            // A left swipe emits the vehicle and shows a long snackbar whose undo button only
            // emits on the undo subject; this code does not restore the row itself.
            if (swipeDirection == ItemTouchHelper.LEFT) {
                swipeLeftAction.call(vehicle);

                Snackbar.make(parentView, R.string.vehicle_deleted, Snackbar.LENGTH_LONG)
                        .setAction(R.string.trip_undo, view -> {
                            undoSwipeLeftAction.call();
                        })
                        .show();
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The base cleanup resets the item view, not the inner vehicle view that onChildDraw
            // moved, so that view's translation is reset here too.
            super.clearView(recyclerView, viewHolder);

            VehiclesListAdapter.VehicleItemViewHolder holder = (VehiclesListAdapter.VehicleItemViewHolder) viewHolder;
            holder.getVehicleView().setTranslationX(0);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Example: a VehicleItemViewHolder gets LEFT|RIGHT swipe with no drag, while any other
            // holder gets (0, 0) and ignores both gestures.
            if (viewHolder instanceof VehiclesListAdapter.VehicleItemViewHolder) {
                return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Super is not called, so the item view stays put and only the inner vehicle view
            // follows the finger by dX.
            VehiclesListAdapter.VehicleItemViewHolder holder = (VehiclesListAdapter.VehicleItemViewHolder) viewHolder;
            holder.getVehicleView().setTranslationX(dX);
        }
    }
}
