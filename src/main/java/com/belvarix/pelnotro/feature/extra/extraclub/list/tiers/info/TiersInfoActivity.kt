/*
 * Shows the dashboard's tier levels. The activity subscribes to DashboardProvider, and on each
 * dashboard emission, delivered on the main thread, it sets the title and fills three level title
 * and content views from dashboard.tiers. It also serves as the Dagger injector for anything
 * attached to it.
 */
package com.belvarix.pelnotro.feature.extra.extraclub.list.tiers.info

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dorronex.android.R
import com.belvarix.pelnotro.models.Dashboard
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dashboardprovider.DashboardProvider
import databinding.TiersInfoBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import theme.ThemeHelper

class TiersInfoActivity : AppCompatActivity(), HasAndroidInjector {
	@Inject
	lateinit var androidInjector: DispatchingAndroidInjector<Any>

	@Inject
	lateinit var dashboardProvider: DashboardProvider

	/**
	 * Inflated on first access, which happens in onCreate once layoutInflater is available.
	 */
	private val binding by lazy { TiersInfoBinding.inflate(layoutInflater) }

	private val toolbarLazy by lazy { findViewById<Toolbar>(R.id.toolbar) }

	private val disposables = CompositeDisposable()

	override fun onCreate(savedInstanceState: Bundle?) {
		// Dagger Android requires injection before super.onCreate.
		AndroidInjection.inject(this)
		super.onCreate(savedInstanceState)
		setContentView(binding.root)

		subscribeToDashboard()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Disposing stops dashboard emissions from reaching bindTiers after the activity is
		// destroyed.
		disposables.dispose()
	}

	override fun androidInjector(): AndroidInjector<Any> {
		return androidInjector
	}

	private fun subscribeToDashboard() {
		disposables.add(
			dashboardProvider.getDashboard()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(::bindTiers)
		)
	}

	/**
	 * Runs again on every emission, replacing the listener and the texts. Null tiers or levels set
	 * the level texts to null, which TextView shows as empty.
	 */
	private fun bindTiers(dashboard: Dashboard) {
		val tiers = dashboard.tiers

		ThemeHelper.setTitle(this, tiers?.levelsTitle)

		toolbarLazy.setNavigationOnClickListener {
			finish()
		}

		// The layout shows exactly three tier levels
		binding.firstLevel.title.text = tiers?.levels?.get(0)?.title
		binding.firstLevel.content.text = tiers?.levels?.get(0)?.content
		binding.secondLevel.title.text = tiers?.levels?.get(1)?.title
		binding.secondLevel.content.text = tiers?.levels?.get(1)?.content
		binding.thirdLevel.title.text = tiers?.levels?.get(2)?.title
		binding.thirdLevel.content.text = tiers?.levels?.get(2)?.content
	}
}
