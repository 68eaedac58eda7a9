/*
 * Hosts the my-agreements screen. After injection and inflating the layout, it makes the toolbar
 * the action bar, with a back arrow that finishes the activity, and sets the title. On a fresh
 * start it places a MyAgreementsFragment into main_layout. The toolbar views are looked up lazily,
 * so findViewById runs only on first use, after setContentView.
 */
package com.belvarix.pelnotro.feature.extra.agreement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.agreement.myagreement.MyAgreementsFragment
import injection.ActivityInjection

class AgreementsActivity : BaseActivity() {

    private val toolbarLazy = lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val toolbarTitleLazy = lazy { findViewById<TextView>(R.id.toolbar_title) }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreements)

        with(toolbar) {
            setNavigationIcon(R.drawable.toolbar_back_arrow)
            setSupportActionBar(this)
            setNavigationOnClickListener(::onBackClicked)
        }

        toolbarTitle.setText(R.string.extra_profile_menu_my_agreements)

        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // already in main_layout, so replacing it again would build a second instance.
        if (savedInstanceState == null) {
            showMyAgreementsFragment()
        }
    }

    private fun showMyAgreementsFragment() {
        val fragment = MyAgreementsFragment()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_layout, fragment)
                .commit()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private val toolbar by toolbarLazy
    private val toolbarTitle by toolbarTitleLazy

    companion object {
        fun createIntent(context: Context) = Intent(context, AgreementsActivity::class.java)
    }
}
