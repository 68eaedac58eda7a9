/*
 * A frame layout around a full-size vertical RecyclerView whose adapter is set from outside. Its
 * binder fills that adapter with plan rows on bind and empties it on unbind.
 */
package offersui

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import planslist.Plan

/** The list of wash plans and the single-wash entry offered when no subscription is active. */
class ConsumeOffersView(context: Context) : FrameLayout(context) {

    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }

    var adapter: OffersAdapter? = null
        set(value) {
            // Setting the adapter also attaches it to the list; until it is set, bind and unbind
            // do nothing.
            field = value
            list.adapter = value
        }

    init {
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Puts [displayItems] into the view's adapter on bind and takes them out on unbind. */
    class ViewBinder(private val view: ConsumeOffersView, private val displayItems: List<Plan>) {

        fun bind() {
            view.adapter?.setData(displayItems)
        }

        fun unbind() {
            // Emptying on unbind leaves no stale rows behind for the next bind.
            view.adapter?.setData(emptyList())
        }
    }
}
