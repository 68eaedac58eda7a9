/*
 * Hosts LoyaltyCardFragment in R.id.main_layout and passes it the auto-start flag from the launch
 * intent. The fragment is added only on first creation, because the fragment manager restores it
 * after recreation. The up button is routed to back handling. Intents that arrive later through
 * onNewIntent are re-emitted on intents for any subscribers.
 */
package com.belvarix.pelnotro.feature.extra.loyaltyflow.loyalitycards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LoyaltyCardsActivity : BaseActivity() {

    /**
     * A PublishSubject replays nothing, so subscribers get only the intents delivered after they
     * subscribe. The launch intent is never emitted here.
     */
    private val intentSubject: PublishSubject<Intent> = PublishSubject.create()

    // Emits the intents delivered through onNewIntent.
    val intents: Observable<Intent> = intentSubject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.injectLoyaltyCardsActivity(this)
        setContentView(R.layout.activity_loyalty)
        if (savedInstanceState == null) {
            // Missing extras default to false.
            showCardsFragment(intent.extras?.getBoolean("AUTO_START_CARD_ADDING") ?: false)
        }
    }

    private fun showCardsFragment(autoStartCardAdding: Boolean) {
        val loyaltyCardFragment = LoyaltyCardFragment.newInstance(autoStartCardAdding)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_layout, loyaltyCardFragment)
                .commit()
    }

    public override fun onSupportNavigateUp(): Boolean {
        // The up button behaves like back, and returning true marks the navigation as handled.
        onBackPressed()
        return true
    }

    companion object LoyaltyCardsActivityLauncher {

        @JvmStatic
        fun createIntent(context: Context?, autoStartCardAdding: Boolean = false): Intent {
            val intent = Intent(context, LoyaltyCardsActivity::class.java)
            // This key must match the string read in onCreate and in LoyaltyCardFragment.
            intent.putExtra("AUTO_START_CARD_ADDING", autoStartCardAdding)
            return intent
        }
    }

    override public fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Null intents are dropped and never reach subscribers.
        intent?.let { intentSubject.onNext(it) }
    }
}
