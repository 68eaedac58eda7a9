/*
 * Shows a screen where the user types a station query, sees matching stations and continues with
 * proxy data supplied when the fragment was created. Each text change goes to
 * stationPickerViewModel.updateQuery, and the view model's checkState LiveData drives the loading
 * overlay, the error overlay and the list adapter. The retry button calls retry, and the continue
 * button forwards the stored Parcelable to onCwsSiteCheckedListener. Injection in onAttach must
 * come before onViewCreated uses the injected fields. The click subscription is created in
 * onViewCreated and released in onDestroyView, so it lives exactly as long as the view.
 */
package com.belvarix.feature.cws.site

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R
import com.google.android.material.textfield.TextInputEditText
import injection.FragmentInjector
import javax.inject.Inject
import rx.Subscription
import sitechecker.OnCwsSiteCheckedListener
import sitechecker.StationsAdapter
import stationpicker.StationPickerViewModel
import checkstate.CwsSiteCheckState
import com.jakewharton.rxbinding.view.RxView

class CwsIsSiteSupportedCheckerFragment : Fragment() {

    companion object Factory {
        /**
         * The data goes into arguments under the same key that onContinueClicked reads back, so it
         * survives fragment recreation; a null proxyData is stored and later delivered to the
         * listener as null.
         */
        fun newInstance(proxyData: Parcelable?): CwsIsSiteSupportedCheckerFragment {
            val fragment = CwsIsSiteSupportedCheckerFragment()

            val bundle = Bundle()
            bundle.putParcelable("CWS_PROXY_DATA_KEY", proxyData)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The adapter is held by the fragment, not the view, so each new RecyclerView from
     * onViewCreated is given this same instance.
     */
    private val stationsAdapter = StationsAdapter()

    @Inject
    lateinit var stationPickerViewModel: StationPickerViewModel

    @Inject
    lateinit var onCwsSiteCheckedListener: OnCwsSiteCheckedListener

    /**
     * This is assigned in onViewCreated and released in onDestroyView, so that order of calls must
     * hold or the lateinit access fails.
     */
    private lateinit var subscription: Subscription


    override fun onAttach(context: Context) {
        // The injected view model and listener are first read in onViewCreated, which runs after
        // onAttach.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the click stream bound to the destroyed view's button, so the next onViewCreated
        // starts one fresh subscription instead of adding to an old one.
        subscription.unsubscribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The value each click emits is passed to onContinueClicked, which ignores it.
        subscription = RxView.clicks(view.findViewById<Button>(R.id.continueButton))
            .subscribe { v -> onContinueClicked(v) }
        view.findViewById<RecyclerView>(R.id.stationsList).adapter = stationsAdapter

        val inputField: EditText = view.findViewById<TextInputEditText>(R.id.stationInputField)
        val progressContainer = view.findViewById<FrameLayout>(R.id.loadingIndicator)
        val errorContainer = view.findViewById<ConstraintLayout>(R.id.loadingError)
        val retryButton = view.findViewById<Button>(R.id.retryButton)

        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit, including deletions, sends the full current text rather than the
                // changed part.
                stationPickerViewModel.updateQuery(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        retryButton.setOnClickListener { stationPickerViewModel.retry() }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed. Success
        // hides both overlays and replaces the list. Error keeps the previous list under the error
        // overlay. Loading shows only the spinner. Any other state leaves the views unchanged.
        stationPickerViewModel.checkState().observe(viewLifecycleOwner) { state ->
            if (state is CwsSiteCheckState.Success) {
                progressContainer.visibility = View.GONE
                errorContainer.visibility = View.GONE
                stationsAdapter.setData(state.stations())
            } else if (state is CwsSiteCheckState.Error) {
                progressContainer.visibility = View.GONE
                errorContainer.visibility = View.VISIBLE
            } else if (state is CwsSiteCheckState.Loading) {
                progressContainer.visibility = View.VISIBLE
                errorContainer.visibility = View.GONE
            }
        }
    }

    private fun onContinueClicked(view: Void?) {
        // This is null when the fragment was built without arguments or newInstance received null.
        val cwsProxyData = arguments?.getParcelable<Parcelable>("CWS_PROXY_DATA_KEY")
        onCwsSiteCheckedListener.onSiteChecked(cwsProxyData)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_cws_site_checker, container, false)
    }
}
