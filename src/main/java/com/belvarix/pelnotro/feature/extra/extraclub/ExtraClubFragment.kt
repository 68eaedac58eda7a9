/*
 * Fragment for the extra club screen. It builds an ExtraClubView and wires it to the injected
 * adapter and view model through a Presenter. It also shows or hides a barcode menu action based
 * on the dashboard the view model publishes. A dashboard can arrive before or after the options
 * menu exists, so the barcode flag is both stored and pushed to the menu item. Choosing that
 * action opens BarcodeActivity with the view's barcode string.
 */
package com.belvarix.pelnotro.feature.extra.extraclub

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.barcode.BarcodeActivity
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.pelnotro.models.Dashboard
import drawabletint.DrawableTintUtils
import extraclubitems.ExtraClubAdapter
import extraclubitems.ExtraClubItemsFactory
import extraclubview.ExtraClubView
import extraclubview.ExtraClubViewModel
import injection.ExtraClubFragmentModule
import javax.inject.Inject

class ExtraClubFragment : BaseFragment() {
	@Inject lateinit var extraClubViewModel: ExtraClubViewModel
	@Inject lateinit var extraClubAdapter: ExtraClubAdapter
	@Inject lateinit var extraClubItemsFactory: ExtraClubItemsFactory

	private lateinit var extraClubView: ExtraClubView
	private var barcodeMenuItem: MenuItem? = null
	private var hasBarcodes = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Injection happens here, before onCreateView reads the injected fields.
		injector.plus(ExtraClubFragmentModule(this)).inject(this)
		setHasOptionsMenu(true)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
		setUpView()

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Relies on extraClubView having already been set by setUpView.
		return if (item.itemId == R.id.extra_dashboard_barcode) {
			val intent = BarcodeActivity.createIntent(requireContext())
			intent.putExtra("BARCODE_BASE64", extraClubView.barcodeString)
			requireContext().startActivity(intent)
			true
		} else super.onOptionsItemSelected(item)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// Clearing first removes every item already in the menu, including any the host added.
		menu.clear()
		inflater.inflate(R.menu.menu_extra_dashboard, menu)
		barcodeMenuItem = menu.findItem(R.id.extra_dashboard_barcode)
		// Uses the flag saved by onDashboardChanged, because the dashboard may have arrived before
		// this menu existed.
		barcodeMenuItem?.isVisible = hasBarcodes
		barcodeMenuItem?.icon?.let { DrawableTintUtils.tint(it, Color.WHITE) }
		super.onCreateOptionsMenu(menu, inflater)
	}

	private fun setUpView() = ExtraClubView(requireContext(), null).also {
		extraClubView = it
		it.adapter = extraClubAdapter
		observeState()
		ExtraClubView.Presenter(
			this,
			it,
			extraClubViewModel,
			extraClubItemsFactory
		).start()
	}

	private fun observeState() {
		extraClubViewModel.run {
			dashboard.observe(
				{ lifecycle },
				::onDashboardChanged
			)

			error.observe(
				{ lifecycle },
				::onErrorReceived
			)
		}
	}

	private fun onDashboardChanged(dashboard: Dashboard) {
		// The menu item is null until onCreateOptionsMenu runs, and the flag covers that case. For
		// example, a dashboard with two barcodes shows the action, and an empty list hides it.
		barcodeMenuItem?.isVisible = dashboard.barcodes.isNotEmpty()
		hasBarcodes = dashboard.barcodes.isNotEmpty()
	}

	/**
	 * The error itself is unused, and the host must be a BaseActivity or the cast throws.
	 */
	private fun onErrorReceived(error: Throwable) {
		(activity as BaseActivity).showServerErrorSnackbarIfNecessary()
	}

	companion object Factory {
		val tag: String = ExtraClubFragment::class.qualifiedName as String

		fun newInstance(): ExtraClubFragment {
			return ExtraClubFragment()
		}
	}
}
