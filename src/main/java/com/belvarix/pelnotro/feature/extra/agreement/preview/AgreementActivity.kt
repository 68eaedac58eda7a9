/*
 * Shows the agreement carried by the launching intent: a description fragment in R.id.content,
 * with a terms fragment swapped in on request. createIntent stores the agreement under the key
 * that onCreate reads, and onCreate finishes at once when it is absent. The terms fragment goes on
 * the back stack, so back, including the toolbar navigation button, returns to the description.
 */
package com.belvarix.pelnotro.feature.extra.agreement.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.agreement.description.AgreementDescriptionFragment
import com.belvarix.pelnotro.feature.extra.agreement.preview.tc.AgreementTcFragment
import com.belvarix.pelnotro.models.Agreement
import logging.Logger
import viewevents.ToolbarEvents

/**
 * Agreement details. Shows a description fragment and, on request,
 * a terms and conditions fragment.
 */
class AgreementActivity :
    BaseActivity() {

    private lateinit var toolbar: androidx.appcompat.widget.Toolbar
    private lateinit var toolbarTitle: TextView

    private lateinit var agreement: Agreement

    private fun showDescriptionFragment() {
        // Uses replace rather than add, so any fragment already in R.id.content is swapped out.
        val descriptionFragment = AgreementDescriptionFragment.newInstance(agreement)
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, descriptionFragment, AgreementDescriptionFragment.TAG)
            .commit()
    }

    /**
     * Slides the terms in from the right and, through the back stack entry, slides them back out
     * to the right on back. The description gets no animation either way.
     */
    fun showTermsFragment(termsAndConditions: String) {
        val termsFragment = AgreementTcFragment.newInstance(termsAndConditions)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.anim_slide_from_right_to_center, R.anim.no_anim,
                R.anim.no_anim, R.anim.anim_slide_from_center_to_right
            )
            .replace(R.id.content, termsFragment, AgreementTcFragment.tag)
            .addToBackStack(AgreementTcFragment.tag)
            .commit()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        injector.injectAgreementActivity(this)

        val parameter = intent.extras?.getParcelable<Agreement>(EXTRA_AGREEMENT)
        // Without a parcelled Agreement the screen cannot work, so it logs and finishes. The
        // return leaves agreement and the views uninitialised.
        if (parameter == null) {
            Logger.error("Agreement is required")
            finish()
            return
        }
        agreement = parameter


        // Safe before setContentView because commit only schedules the transaction; it runs after
        // the layout with R.id.content is set.
        showDescriptionFragment()

        setContentView(R.layout.activity_agreement)
        toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow)

        toolbarTitle = findViewById(R.id.toolbar_title)

        // Toolbar navigation behaves exactly like the system back press.
        ToolbarEvents.navigationClicks(toolbar).subscribe { onBackPressed() }
    }

    /**
     * Only valid after onCreate has set the content view; earlier, toolbarTitle is still
     * uninitialised.
     */
    fun setToolbarTitle(title: String?) {
        toolbarTitle.text = title
    }

    companion object IntentFactory {
        private const val EXTRA_AGREEMENT = "AGREEMENT"

        fun createIntent(context: Context, agreement: Agreement): Intent {
            val intent = Intent(context, AgreementActivity::class.java)
            intent.putExtra(EXTRA_AGREEMENT, agreement)
            return intent
        }
    }


}
