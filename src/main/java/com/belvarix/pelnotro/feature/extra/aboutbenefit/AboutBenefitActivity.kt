/*
 * Shows details for either a benefit or a fuel discount, depending on which of the two factory
 * methods built the launch Intent. onCreate injects dependencies through a module that is given
 * this activity, and reads whichever serialized model the extras hold. It then installs an
 * AboutBenefitView and ties the injected view model's loading and error streams to this activity's
 * lifecycle. Last, it starts a Presenter with both model slots, the tiers feature flag and the
 * tiers launcher.
 */
package com.belvarix.pelnotro.feature.extra.aboutbenefit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.models.Benefit
import com.belvarix.pelnotro.models.FuelConsumption

import modules.AboutBenefitModule
import benefits.AboutBenefitView
import benefits.AboutBenefitViewModel
import benefits.BenefitSerializableModel
import benefits.FuelDiscountSerializableModel
import tiers.TiersInfoLauncher
import checks.HoldStatusChecker

import javax.inject.Inject

class AboutBenefitActivity : BaseActivity() {

    @Inject lateinit var featureProvider: FeatureProvider
    @Inject lateinit var aboutBenefitViewModel: AboutBenefitViewModel
    @Inject lateinit var tiersInfoLauncher: TiersInfoLauncher

    private var title = ""
    lateinit var view: AboutBenefitView
    private var benefitModel: BenefitSerializableModel? = null
    private var fuelDiscountModel: FuelDiscountSerializableModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getInjector()
            .aboutBenefitComponent(AboutBenefitModule(this))
            .inject(this)

        readArguments(intent.extras)

        view = AboutBenefitView(applicationContext)
        setContentView(view)

        // Must follow setContentView, because the loading indicator is found by id in the content
        // set just above.
        bindViewModel()

        // Of the two model arguments, at most one is non-null, and the feature flag is read once,
        // at creation.
        val presenter = AboutBenefitView.Presenter(
            this,
            view,
            aboutBenefitViewModel,
            fuelDiscountModel,
            benefitModel,
            featureProvider.hasFeature(FEATURE_EXTRA_TIERS_WIDGET),
            tiersInfoLauncher
        )
        presenter.start()
    }

    /**
     * Both observers are scoped to this activity's lifecycle. Loading states toggle the indicator,
     * and any emitted error leads to a showServerErrorSnackbarIfNecessary call.
     */
    private fun bindViewModel() {
        val loadingIndicator = findViewById<View>(R.id.loading_indicator)

        aboutBenefitViewModel.loading().observe(
            { lifecycleForLoading(this) },
            { isLoading -> updateLoadingVisibility(loadingIndicator, isLoading) }
        )

        aboutBenefitViewModel.errors().observe(
            { lifecycleForErrors(this) },
            { error -> showErrorIfNeeded(this, error) }
        )
    }

    /**
     * The benefit key is checked first, so if both keys were present only benefitModel would be
     * set. With neither key present, both models stay null, and a null bundle finishes the
     * activity.
     */
    private fun readArguments(bundle: Bundle?) {
        when {
            bundle == null -> {
                finish()
            }
            HoldStatusChecker.isNotNull(bundle.getSerializable(BENEFIT_KEY)) -> {
                benefitModel = bundle.getSerializable(BENEFIT_KEY) as BenefitSerializableModel
            }
            HoldStatusChecker.isNotNull(bundle.getSerializable(FUEL_CONSUMPTION_KEY)) -> {
                fuelDiscountModel = bundle.getSerializable(FUEL_CONSUMPTION_KEY) as FuelDiscountSerializableModel
            }
        }
    }

    /**
     * The safe call skips enabling the up arrow when setSupportActionBar left no action bar.
     */
    fun setToolbarTitle(title: String) {
        setSupportActionBar(findViewById(R.id.toolbar))
        (findViewById<View>(R.id.toolbar_title) as TextView).text = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {

        private const val BENEFIT_KEY = "BENEFIT_KEY"
        private const val FUEL_CONSUMPTION_KEY = "FUEL_CONSUMPTION_KEY"
        /**
         * Key whose hasFeature result is passed to the presenter as the tiers widget flag.
         */
        private const val FEATURE_EXTRA_TIERS_WIDGET = "extra_tiers_widget"

        private fun lifecycleForLoading(activity: AboutBenefitActivity): Lifecycle {
            return activity.lifecycle
        }

        @JvmStatic
        private fun updateLoadingVisibility(loadingView: View, isLoading: Boolean) {
            // GONE rather than INVISIBLE, so the idle indicator takes no layout space.
            loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        @JvmStatic
        private fun lifecycleForErrors(activity: AboutBenefitActivity): Lifecycle {
            return activity.lifecycle
        }

        @JvmStatic
        private fun showErrorIfNeeded(activity: AboutBenefitActivity, error: Throwable?) {
            activity.showServerErrorSnackbarIfNecessary()
        }

        /**
         * Both factories store exactly one serializable model under its own key, and readArguments
         * tells the two screens apart by which key is present.
         */
        @JvmStatic
        fun createBenefitIntent(context: Context, benefit: Benefit): Intent {
            val model = BenefitSerializableModel(benefit)
            val intent = Intent(context, AboutBenefitActivity::class.java)

            val bundle = Bundle()
            bundle.putSerializable(BENEFIT_KEY, model)
            intent.putExtras(bundle)
            return intent
        }

        @JvmStatic
        fun createFuelConsumptionIntent(context: Context, fuelConsumption: FuelConsumption): Intent {
            // Only the discount and tier info of the FuelConsumption are carried into the Intent.
            val model = FuelDiscountSerializableModel(fuelConsumption.discount, fuelConsumption.tierInfo)
            val intent = Intent(context, AboutBenefitActivity::class.java)

            val bundle = Bundle()
            bundle.putSerializable(FUEL_CONSUMPTION_KEY, model)
            intent.putExtras(bundle)
            return intent
        }
    }
}
