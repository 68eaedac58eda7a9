/*
 * Shows details of one award. A caller builds the launch Intent with createIntent, which wraps the
 * Award in a serializable model under a private key. onCreate then injects dependencies, reads
 * that model back, installs an AboutAwardView and starts its Presenter. Injection and reading the
 * extras must come first, because the presenter is built from the injected factory and the model.
 */
package com.belvarix.pelnotro.feature.extra.aboutaward

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.models.Award

import modules.AboutAwardModule
import awards.AboutAwardView
import awards.AwardSerializableModel
import awarditems.AboutAwardsItemsFactory
import checks.HoldStatusChecker

import javax.inject.Inject

class AboutAwardActivity : BaseActivity() {

    @Inject lateinit var aboutAwardsItemsFactory: AboutAwardsItemsFactory

    private var awardModel: AwardSerializableModel? = null

    private var title = ""
    lateinit var view: AboutAwardView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getInjector()
            .aboutAwardComponent(AboutAwardModule())
            .inject(this)

        // With no extras the activity finishes. awardModel stays null then, and also when the
        // stored value fails the check.
        readAward(intent.extras)

        view = AboutAwardView(applicationContext)
        setContentView(view)

        AboutAwardView.Presenter(this, view, aboutAwardsItemsFactory, awardModel).start()
    }

    private fun readAward(bundle: Bundle?) {
        when {
            bundle == null ->
                finish()

            HoldStatusChecker.isNotNull(bundle.getSerializable(AWARD_KEY)) ->
                awardModel = (bundle.getSerializable(AWARD_KEY) as AwardSerializableModel)
        }
    }

    /**
     * Installs the layout's toolbar as the action bar, then sets the title text and enables the up
     * arrow, skipping the arrow if no action bar resulted.
     */
    fun setToolbarTitle(title: String) {
        setSupportActionBar(findViewById(R.id.toolbar))
        (findViewById<View>(R.id.toolbar_title) as TextView).text = title
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Up navigation acts like the back button, and returning true reports it as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    companion object {

        private const val AWARD_KEY = "AWARD_KEY"

        @JvmStatic
        fun createIntent(context: Context, award: Award): Intent {
            val model = AwardSerializableModel(award)
            val intent = Intent(context, AboutAwardActivity::class.java)

            val bundle = Bundle()
            bundle.putSerializable(AWARD_KEY, model)
            intent.putExtras(bundle)
            return intent
        }
    }
}
