/*
 * Wraps an inflated layout and draws one of three states into it. render is the only input. Retry
 * and link taps leave as streams that the caller subscribes to. Rows are rebuilt on each render,
 * with each group mapped through TacItemMapper into a title and an optional url.
 */
package jh

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.belvarix.feature.mp.tac.remote.model.TermsAndConditionsGroupRemote
import com.dorronex.android.R
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import mh.TacItemMapper
import mh.TermsLinkEvent

/**
 * The accepted terms list: a row per group (a tap opens its terms), a progress bar while
 * loading, and an error with a retry button.
 */
class TacMvvmView(view: View, private val mapper: TacItemMapper) {

    /** What the list shows. */
    sealed class ViewState {
        object Loading : ViewState()
        data class Content(val groups: List<TermsAndConditionsGroupRemote>) : ViewState()
        object Error : ViewState()
    }

    private val list: LinearLayout = view.findViewById(R.id.accepted_tac_list)
    private val progress: View = view.findViewById(R.id.accepted_tac_progress)
    private val error: View = view.findViewById(R.id.accepted_tac_error)
    private val retry: Button = view.findViewById(R.id.accepted_tac_retry)
    /**
     * Shared by all rows. hide stops subscribers from casting the stream back to a subject and
     * pushing events into it.
     */
    private val termsLinkClicks = PublishSubject.create<TermsLinkEvent>()

    /**
     * Each call makes a new clicks stream. RxView.clicks sets the button's single listener, so
     * only the latest subscriber gets clicks.
     */
    fun retryClicks(): Observable<Any> = RxView.clicks(retry)

    fun termsLinkClicks(): Observable<TermsLinkEvent> = termsLinkClicks.hide()

    fun render(viewState: ViewState) {
        progress.visibility = if (viewState is ViewState.Loading) View.VISIBLE else View.GONE
        error.visibility = if (viewState is ViewState.Error) View.VISIBLE else View.GONE
        // Cleared on every state, so Loading and Error show an empty list and a new Content never
        // duplicates rows.
        list.removeAllViews()
        if (viewState is ViewState.Content) {
            viewState.groups.map(mapper::map).forEach { item ->
                val row = LayoutInflater.from(list.context).inflate(R.layout.accepted_tac_item, list, false) as TextView
                row.text = item.title
                // A row whose group maps to no url gets no click listener and cannot be tapped.
                item.url?.let { url -> row.setOnClickListener { termsLinkClicks.onNext(TermsLinkEvent(url)) } }
                list.addView(row)
            }
        }
    }
}
