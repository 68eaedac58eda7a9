/*
 * Shows a settings-style list in a RecyclerView and reacts to view model events. ViewBinder
 * subscribes to three streams on the view model. List items replace the adapter's data on the main
 * thread. Region-change events open a business unit picker whose choice goes to
 * selectBusinessUnit. Restart events ask for confirmation before savePreferredRegion runs. All
 * three subscriptions go into the CompositeSubscription passed to bindInternal.
 */
package com.belvarix.pelnotro.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R
import com.belvarix.pelnotro.models.BusinessUnit
import com.belvarix.pelnotro.utils.DialogUtils
import com.belvarix.pelnotro.viewmodels.MoreViewModel
import com.belvarix.pelnotro.views.adapters.MoreAdapter
import schedulers.AppSchedulers
import rx.subscriptions.CompositeSubscription

class MoreView : ConstraintLayout {

    private val recyclerView: RecyclerView
    /**
     * Created once with the view. The binder replaces its contents through setData on each
     * listItems emission.
     */
    private val adapter = MoreAdapter()

    constructor(context: Context) : this(context, null)

    /**
     * Inflates view_more into this layout before looking up the recycler view, because
     * findViewById can only find the inflated children.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_more, this)

        recyclerView = findViewById(R.id.settings_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    class ViewBinder(private val view: MoreView, private val viewModel: MoreViewModel) : com.belvarix.pelnotro.utils.ViewBinder() {
        override fun bindInternal(compositeSubscription: CompositeSubscription) {
            compositeSubscription.addAll(
                viewModel.listItems
                    .observeOn(AppSchedulers.mainThread())
                    .subscribe { items ->
                        view.adapter.setData(items)
                    },
                viewModel.changeRegion.subscribe {
                    // The picker offers every entry of BusinessUnit.allBusinessUnits, so the list
                    // of choices is fixed and does not come from the view model.
                    DialogUtils.showBusinessUnitPicker(
                        view.context,
                        BusinessUnit.allBusinessUnits
                    ) {
                        viewModel.selectBusinessUnit(it)
                    }
                },
                viewModel.restart.subscribe {
                    // Joins the restart notice and the preferred-unit info into one dialog
                    // message, with a blank line between them.
                    val message = view.context.getString(R.string.settings_app_restart_message)+"\n\n"+view.context.getString(R.string.settings_app_change_preferred_bu_info)
                    // Cancel has a null listener, so it only closes the dialog. Only Save calls
                    // savePreferredRegion.
                    androidx.appcompat.app.AlertDialog.Builder(view.context)
                        .setTitle(R.string.save_and_restart)
                        .setMessage(message)
                        .setPositiveButton(R.string.menu_item_save) { _, _ ->
                            viewModel.savePreferredRegion()
                        }
                        .setNegativeButton(R.string.button_cancel, null)
                        .show()
                }
            )
        }

    }
}
