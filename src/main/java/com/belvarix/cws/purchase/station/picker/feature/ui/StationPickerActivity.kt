/*
 * Shows a searchable station list and returns the station the user picks to the caller. Search
 * text and retry clicks go to the injected view model, and its state LiveData decides whether the
 * loading overlay, the error panel or the refreshed list is shown. A click on a list row goes from
 * the adapter's click stream to the view model's pickStation. The view model then answers through
 * pickedStation, which sets the result and finishes the activity. The click subscription lives
 * from onCreate until onDestroy disposes it.
 */
package com.belvarix.cws.purchase.station.picker.feature.ui

import analytics.AnalyticsTagHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.tools.analytics.AnalyticsLogger
import com.google.android.material.textfield.TextInputEditText
import injection.ActivityInjection
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import pickerstate.StationPickerState
import stationlist.StationAdapter
import stationpicker.PickedStation
import com.dorronex.android.R
import stationpicker.StationPickerViewModel
import theme.ThemeHelper

class StationPickerActivity : AppCompatActivity() {

    companion object {
        /**
         * The caller's analytics tag is attached through AnalyticsTagHelper.putTag, and callers
         * receive whatever intent putTag returns.
         */
        fun createIntent(
            context: Context,
            analyticsTag: String?
        ): Intent {
            val intent = Intent(context, StationPickerActivity::class.java)
            return AnalyticsTagHelper.putTag(
                intent,
                analyticsTag
            )
        }
    }

    private var recyclerView: RecyclerView? = null
    private var searchInput: TextInputEditText? = null
    /**
     * Holds the adapter click subscription opened at the end of onCreate, so onDestroy can dispose
     * it.
     */
    private var disposable: Disposable? = null
    /**
     * Created with the activity, so the same adapter receives data from the state observer and
     * supplies the click stream.
     */
    private val adapter = StationAdapter()

    @Inject
    lateinit var stationPickerViewModel: StationPickerViewModel

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection must run first: trackScreen just below reads the lateinit analyticsLogger,
        // which would throw if it were still uninitialized.
        ActivityInjection.inject(this)

        AnalyticsTagHelper.trackScreen(
            analyticsLogger,
            this,
            AnalyticsTagHelper.tagFor(this, "station selection")
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_station_picker)
        ThemeHelper.applyTheme(
            this,
            R.string.station_picker_title
        )

        // These lookups depend on setContentView having inflated the layout above.
        recyclerView = findViewById(R.id.recyclerView)
        searchInput = findViewById(R.id.searchInput)
        var loadingIndicator: FrameLayout = findViewById(R.id.loadingIndicator)
        var loadingError: ConstraintLayout = findViewById(R.id.loadingError)
        var retryButton: Button = findViewById(R.id.retryButton)

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Each text change sends the whole current query, not only the changed characters, so
            // the view model always gets the full search string.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                stationPickerViewModel.search(s.toString())
            }
        })

        retryButton.setOnClickListener {
            stationPickerViewModel.retry()
        }

        recyclerView?.adapter = adapter

        // Success hides both overlays and replaces the list items. Error shows the error panel and
        // leaves the last list in the adapter. Loading shows only the indicator. Any other state
        // leaves the views as they are.
        stationPickerViewModel.state.observe(this, Observer { state ->
            if (state is StationPickerState.Success) {
                loadingIndicator.visibility = View.GONE
                loadingError.visibility = View.GONE
                adapter.setData(state.items)
            } else if (state is StationPickerState.Error) {
                loadingIndicator.visibility = View.GONE
                loadingError.visibility = View.VISIBLE
            } else if (state is StationPickerState.Loading) {
                loadingIndicator.visibility = View.VISIBLE;
                loadingError.visibility = View.GONE
            }
        })

        // A picked station is returned as PickedStation(name, id) under "pickedStationKey" with
        // RESULT_OK. The caller must read that key.
        stationPickerViewModel.pickedStation.observe(this, Observer { station ->
            val resultIntent =
                Intent().putExtra("pickedStationKey", PickedStation(station.name, station.id))
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        })

        // Clicks are passed to the view model rather than handled here, so the only place a result
        // is set is the pickedStation observer.
        disposable = adapter.clicks.subscribe { station ->
            stationPickerViewModel.pickStation(station)
        }

    }

    /**
     * Up navigation acts like back. No result has been set on this path, so the caller receives
     * the default cancelled result.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops adapter clicks from reaching the view model after the activity is
        // destroyed.
        disposable?.dispose()
    }

}
