/*
 * Hosts the bottom navigation and puts the chosen section's fragment into rootContent, tagged with
 * the item id as a string. On a fresh start only, it shows the default section, may open one
 * promo, and reopens a car-wash purchase that was left stored. It serves the More section's
 * callbacks, and turns the car-wash subscription screen's result into a web page.
 */
package com.belvarix.pelnotro.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.belvarix.carwash.CarwashPurchaseActivity
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.carwash.progress.observer.CarwashPurchasePersistor
import com.belvarix.onboarding.EasyFuelPromoActivity
import com.belvarix.onboarding.PayWithAppActivity
import com.belvarix.pelnotro.feature.extra.main.ExtraMainFragment
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.feature.transactions.overview.ui.TransactionsOverviewActivity
import com.belvarix.feature.cws.root.CwsPurchaseActivity
import com.belvarix.pelnotro.fragments.MoreFragment
import com.belvarix.pelnotro.fragments.StationsMapFragment
import com.belvarix.webview.WebViewActivity
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import common.PreferencesStore
import injection.ActivityInjection
import listeners.OnCwsItemClickedListener
import listeners.OnTransactionsItemClickedListener
import javax.inject.Inject

/**
 * The main screen: the app's sections (stations, the loyalty club, more) under a bottom navigation;
 * each section's screen is kept by the fragment manager under the id of its navigation item. It
 * opens what the More section's items ask for, and at its start the business unit's promo. The club's
 * screens show their server errors through it.
 */
class RootActivity : BaseActivity(), OnCwsItemClickedListener, OnTransactionsItemClickedListener {

    @Inject
    lateinit var appManager: AppManager

    @Inject
    lateinit var preferences: PreferencesStore

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injects before super.onCreate, because super.onCreate restores fragments that may call
        // back into appManager or preferences.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root)
        setSupportActionBar(findViewById<Toolbar>(R.id.rootToolbar))
        val navigation = findViewById<BottomNavigationView>(R.id.rootNavigation)
        // The menu is inflated here, not in the layout, so selectedItemId below is the menu's
        // first item.
        navigation.inflateMenu(R.menu.menu_root_navigation)
        // Passes on showSection's answer; false leaves the navigation's selection unchanged.
        navigation.setOnItemSelectedListener { item -> showSection(item.itemId) }
        // After recreation the fragment manager restores the shown section, and the promo and
        // car-wash resume are not repeated.
        if (savedInstanceState == null) {
            showSection(navigation.selectedItemId)
            showPromo()
            resumeCarWashPurchase()
        }
    }

    /** A car-wash purchase its progress screen stored before the app stopped opens again at its state. */
    private fun resumeCarWashPurchase() {
        // An empty storage means there is no unfinished purchase, and nothing opens.
        val stored = (application as PriretiaApplication).carWashPurchaseStorage.read() ?: return
        // The stored text is read back into a CarwashPurchaseBundle with the same mapper that
        // CarwashPurchasePersistor uses, so both sides agree on the format.
        val bundle = CarwashPurchasePersistor.mapper.readValue(stored, CarwashPurchaseBundle::class.java)
        startActivity(CarwashPurchaseActivity.getStartActivityIntent(this, bundle))
    }

    /** Opens the business unit's promo while it has showings left. */
    private fun showPromo() {
        // Blocks the main thread until the business unit's first value arrives; an observable that
        // completes empty makes first() throw.
        val unit = appManager.getBusinessUnit().toBlocking().first()
        // Pay With App wins when both promos are active. A counter with no value counts as 0 and
        // is skipped, so a null Pay With App counter falls through to the Easy Fuel check.
        val promo = when {
            unit.hasPayWithAppPromoActive() && (preferences.payWithAppCounter().get() ?: 0) > 0 -> PayWithAppActivity::class.java
            unit.hasEasyFuelPromoActive() && (preferences.easyFuelPromoCounter().get() ?: 0) > 0 -> EasyFuelPromoActivity::class.java
            else -> return
        }
        startActivity(Intent(this, promo))
    }

    /**
     * Tags each section by its item id as a string. An item that has no section returns false and
     * shows nothing.
     */
    private fun showSection(itemId: Int): Boolean {
        val tag = itemId.toString()
        // Only the section now in rootContent can be found by its tag, since replace without a
        // back stack removes the one before; any other section is created anew.
        val section = supportFragmentManager.findFragmentByTag(tag) ?: createSection(itemId) ?: return false
        // Lets the section's options menu join the toolbar.
        section.setMenuVisibility(true)
        supportFragmentManager.beginTransaction().replace(R.id.rootContent, section, tag).commit()
        return true
    }

    /**
     * Maps a navigation item to a new section fragment; any other id gives null, which showSection
     * turns into false.
     */
    private fun createSection(itemId: Int): Fragment? = when (itemId) {
        R.id.root_section_stations -> StationsMapFragment()
        R.id.root_section_extra -> ExtraMainFragment()
        R.id.root_section_more -> MoreFragment.create()
        else -> null
    }

    /**
     * Called by the More section when its transactions item is clicked.
     */
    override fun onTransactionsItemClicked() {
        startActivity(TransactionsOverviewActivity.createIntent(this))
    }

    override fun onCwsItemClicked() {
        // The result comes back to onActivityResult under CWS_REQUEST.
        startActivityForResult(CwsPurchaseActivity.newIntent(this), CWS_REQUEST)
    }

    /** The car-wash subscription screens hand back the page that stops a subscription (result 154, "key_url"). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The url is read first but only used when both codes match. For example, a result of
        // RESULT_OK (-1) under CWS_REQUEST opens nothing.
        val url = data?.getStringExtra("key_url")
        if (requestCode == CWS_REQUEST && resultCode == 154 && url != null) {
            startActivity(WebViewActivity.createUriIntent(this, R.string.cws_manage_subscription_title, Uri.parse(url)))
        }
    }

    companion object {
        /**
         * No other request code is used here, so 1 identifies the car-wash subscription screen's
         * result.
         */
        private const val CWS_REQUEST = 1

        /**
         * JvmStatic lets Java callers write RootActivity.createIntent.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, RootActivity::class.java)
    }
}
