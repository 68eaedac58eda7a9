/*
 * Lists station search results and reports taps as a stream of Station values. On each bind, the
 * row's click observable is mapped to the station currently bound and fed into a subject, which
 * callers read through getSelectedStation. setData picks the notification from the change in size:
 * a range removal when the list goes from some items to none, a range insertion when it goes from
 * none to some, and a full refresh otherwise.
 */
package com.belvarix.pelnotro.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronex.android.R;
import com.belvarix.pelnotro.models.stations.Station;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class StationsSearchAdapter extends RecyclerView.Adapter<StationsSearchAdapter.StationViewHolder> {

    private List<Station> stations = new ArrayList<>();
    /**
     * The subject emits only taps that happen after a caller subscribes. Callers get it through
     * asObservable, so they can observe taps but cannot push stations into it.
     */
    private final PublishSubject<Station> selectedStation = PublishSubject.create();

    public StationsSearchAdapter(List<Station> stations) {
        this.stations.addAll(stations);
    }

    public void setData(List<Station> stations) {
        int prevSize = this.stations.size();
        this.stations.clear();
        this.stations.addAll(stations);

        // Examples: 5 stations replaced by an empty list gives notifyItemRangeRemoved(0, 5), 0 to
        // 3 gives notifyItemRangeInserted(0, 3), and 5 to 3 gives a full refresh.
        if (prevSize != 0 && stations.isEmpty()) {
            notifyItemRangeRemoved(0, prevSize);
        } else if (prevSize == 0 && !this.stations.isEmpty()) {
            notifyItemRangeInserted(0, this.stations.size());
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_station_search_item, parent, false);

        return new StationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        // Every row forwards its taps to the one shared subject.
        holder.bindItem(getItem(position), selectedStation::onNext);
    }

    private Station getItem(int position) {
        return stations.get(position);
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    public Observable<Station> getSelectedStation() {
        return selectedStation.asObservable();
    }


    public static class StationViewHolder extends RecyclerView.ViewHolder {

        private Observable<Void> clicks;
        final private TextView stationName;
        final private TextView stationAddress;
        final private AppCompatImageView icon;
        private Subscription subscription;

        StationViewHolder(View itemView) {
            super(itemView);
            this.stationName = itemView.findViewById(R.id.station_name);
            this.stationAddress = itemView.findViewById(R.id.station_address);
            this.icon = itemView.findViewById(R.id.pin);
            // The click observable is created once per holder and reused; each bind subscribes to
            // it again.
            this.clicks = com.jakewharton.rxbinding.view.RxView.clicks(itemView);
        }

        void bindItem(Station station, Action1<Station> onClick) {
            stationName.setText(station.getName());
            stationAddress.setText(station.getAddressFull());
            icon.setImageResource(R.drawable.pin);

            // Ending the earlier subscription keeps a recycled row from also reporting the station
            // it showed before.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // Each click is mapped to the station captured at this bind, then handed to onClick.
            subscription = clicks.map(v -> station).subscribe(onClick);
        }

    }
}
