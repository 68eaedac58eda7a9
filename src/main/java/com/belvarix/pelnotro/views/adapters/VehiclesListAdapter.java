/*
 * Shows vehicles in a RecyclerView followed by one extra add-vehicle row, and exposes taps on
 * either as observables. Positions below the list size are vehicle rows and the one after them is
 * the footer. setData diffs against the current list when it has items and otherwise does a full
 * refresh. Vehicle rows highlight the tapped vehicle, clearing the earlier highlight through the
 * shared previouslySelected reference, and offer a three-step intro animation that uncovers the
 * delete and edit icons in turn.
 */
package com.belvarix.pelnotro.views.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.Vehicle;
import com.belvarix.pelnotro.utils.ViewClickListener;
import com.belvarix.pelnotro.viewmodels.VehicleViewModel;
import com.belvarix.pelnotro.views.IntroViewHolder;
import com.belvarix.pelnotro.views.VehicleView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class VehiclesListAdapter extends RecyclerView.Adapter {

    /**
     * View types for vehicle rows and the trailing add-vehicle row; FOOTERS_COUNT is how many rows
     * follow the vehicles.
     */
    public static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_ADD_VEHICLE = 1;
    private static final int FOOTERS_COUNT = 1;

    /**
     * Holds only vehicle rows; the footer has no entry here.
     */
    private final List<VehicleViewModel.VehicleItem> vehicleItems = new ArrayList<>();
    private PublishSubject<Vehicle> vehicleClickedSubject = PublishSubject.create();
    private PublishSubject<Object> addVehicleClickedSubject = PublishSubject.create();
    /**
     * Holder currently showing the selection highlight, or null before any selected item is bound
     * or tapped.
     */
    private VehicleItemViewHolder previouslySelected = null;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                VehicleItemViewHolder vh = (VehicleItemViewHolder)holder;
                // The highlight comes from the item's isSelected flag; a tap changes only the
                // view, so a rebind shows the flag again.
                vh.bindItem(vehicleItems.get(position), vehicleClickedSubject::onNext);
                // Remembers the holder showing the selected item so a later tap can clear its
                // highlight; it is updated on bind and on tap, so it may point at a recycled holder.
                if (vehicleItems.get(position).isSelected()) previouslySelected = (VehicleItemViewHolder)holder;
                break;
            case VIEW_TYPE_ADD_VEHICLE:
                ((AddVehicleViewHolder) holder).bindItem(() -> addVehicleClickedSubject.onNext(new Object()));
                break;
        }
    }

    /**
     * Linear search by equals; when nothing matches, or the list is empty, it returns 0, the same
     * as for the first vehicle.
     */
    public int getPositionFor(Vehicle vehicle) {
        int position = 0;
        for (int i = 0; i < vehicleItems.size(); i++) {
            if (vehicleItems.get(i).getVehicle().equals(vehicle)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 vehicles, positions 0 to 2 are vehicle rows and position 3 is the add-vehicle
        // row.
        if (position < vehicleItems.size()) return VIEW_TYPE_ITEM;
        return VIEW_TYPE_ADD_VEHICLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType != VIEW_TYPE_ADD_VEHICLE) {
            View view = inflater.inflate(R.layout.view_vehicle_list_item, parent, false);
            return new VehicleItemViewHolder(view);
        } else {
            View addView = inflater.inflate(R.layout.view_vehicle_list_add_vehicle, parent, false);
            return new AddVehicleViewHolder(addView);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the vehicles, so an empty list still shows the add-vehicle row.
        return vehicleItems.size() + FOOTERS_COUNT;
    }

    public void setData(List<VehicleViewModel.VehicleItem> vehicles) {
        if (vehicleItems.size() > 0) {
            // The callback keeps vehicleItems itself as its old list, so the diff has to be
            // computed before the clear below; afterwards the old side would read as empty.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new
                    VehicleItemDiffCallback(vehicleItems, vehicles));
            vehicleItems.clear();
            vehicleItems.addAll(vehicles);
            // Dispatched after refilling so the adapter's data already matches the positions the
            // notifications describe.
            diffResult.dispatchUpdatesTo(this);
        } else {
            // First fill, with no old rows to diff against.
            vehicleItems.addAll(vehicles);
            notifyDataSetChanged();
        }
    }

    public Observable<Vehicle> getVehicleClicked() {
        // asObservable hides the subject so subscribers cannot push vehicles into it.
        return vehicleClickedSubject.asObservable();
    }

    public Observable<Object> getAddVehicleClicked() {
        return addVehicleClickedSubject.asObservable();
    }

    public class VehicleItemViewHolder extends IntroViewHolder {

        private static final int ANIMATION_DURATION = 500;
        private static final int ANIMATION_DELAY = 200;

        VehicleView vehicleView;
        private AppCompatImageView editImageView;
        private AppCompatImageView deleteImageView;
        Vehicle vehicle;

        VehicleItemViewHolder(View itemView) {
            super(itemView);
            vehicleView = (VehicleView) itemView.findViewById(R.id.vehicle_view);
            editImageView = (AppCompatImageView) itemView.findViewById(R.id.edit_view);
            deleteImageView = (AppCompatImageView) itemView.findViewById(R.id.delete_view);
        }

        void bindItem(VehicleViewModel.VehicleItem item, Action1<Vehicle> vehicleSelected) {
            vehicle = item.getVehicle();
            vehicleView.setVehicle(item.getVehicle());
            vehicleView.select(item.isSelected());
            // The listener is replaced on every bind and captures this bind's item, so a tap
            // reports the vehicle now shown. It clears the old highlight, marks this row, records
            // it as previouslySelected and only then calls the callback.
            vehicleView.setOnClickListener(v -> {
                if (previouslySelected != null) previouslySelected.vehicleView.select(false);
                vehicleView.select(true);
                previouslySelected = VehicleItemViewHolder.this;
                vehicleSelected.call(item.getVehicle());
            });
        }

        @Override
        public Animator createIntroAnimation() {
            // Moves the vehicle view left by the delete icon's width, then right by the edit
            // icon's width, then back to 0; each step waits 200 ms and lasts 500 ms, so the set
            // runs 2100 ms. An icon not laid out yet has width 0, so its step does not move.
            ObjectAnimator animatorOne = ObjectAnimator.ofFloat(vehicleView, "translationX", -deleteImageView.getWidth());
            animatorOne.setRepeatCount(0);
            animatorOne.setStartDelay(ANIMATION_DELAY);
            animatorOne.setDuration(ANIMATION_DURATION);
            animatorOne.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animatorTwo = ObjectAnimator.ofFloat(vehicleView, "translationX", editImageView.getWidth());
            animatorTwo.setRepeatCount(0);
            animatorTwo.setStartDelay(ANIMATION_DELAY);
            animatorTwo.setDuration(ANIMATION_DURATION);
            animatorTwo.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animatorThree = ObjectAnimator.ofFloat(vehicleView, "translationX", 0);
            animatorThree.setRepeatCount(0);
            animatorThree.setStartDelay(ANIMATION_DELAY);
            animatorThree.setDuration(ANIMATION_DURATION);
            animatorThree.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(animatorOne, animatorTwo, animatorThree);
            return set;
        }

        public Vehicle getVehicle() {
            return vehicle;
        }

        public VehicleView getVehicleView() {
            return vehicleView;
        }

        @Override
        public void onCancelIntroAnimation() {
            // Returns the vehicle view to rest so a cancelled intro does not leave an icon
            // uncovered.
            vehicleView.setTranslationX(0);
        }
    }

    private static class AddVehicleViewHolder extends RecyclerView.ViewHolder {

        VehicleView addView;

        AddVehicleViewHolder(View itemView) {
            super(itemView);
            addView = (VehicleView) itemView.findViewById(R.id.vehicle_view);
        }

        void bindItem(Action0 action) {
            // The footer reuses VehicleView in its no-vehicle mode; the click listener is set
            // again on every bind.
            addView.setMode(VehicleView.Mode.NO_VEHICLE);
            addView.setOnClickListener(new ViewClickListener(v -> {
                action.call();
            }));
        }
    }

    private static class VehicleItemDiffCallback extends DiffUtil.Callback {

        private List<VehicleViewModel.VehicleItem> mOldList;
        private List<VehicleViewModel.VehicleItem> mNewList;

        private VehicleItemDiffCallback(List<VehicleViewModel.VehicleItem> oldList,
                                        List<VehicleViewModel.VehicleItem> newList) {
            this.mOldList = oldList;
            this.mNewList = newList;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same item when refersToSameVehicle says so, which lets DiffUtil
            // report moves instead of removals and inserts.
            return mOldList.get(oldItemPosition).refersToSameVehicle(mNewList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // For rows already matched as the same vehicle, any difference VehicleItem.equals sees
            // marks the row as changed and it is bound again.
            return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
        }

        @Override
        public int getNewListSize() {
            return mNewList.size();
        }

        @Override
        public int getOldListSize() {
            return mOldList.size();
        }

    }


}
