/*
 * Screen that lists the user's payment cards. After injection in onCreate, it builds an MVVM
 * binder from the injected view model, card item factory, card-type dictionary and a UI error
 * handler. A lifecycle observer then binds the view and loads data on create, and unbinds and
 * disposes on destroy. Activity results go first to a helper and then, for one request code,
 * trigger a reload.
 */
package com.belvarix.pelnotro.feature.payment.cards

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.payment.cards.view.PaymentCardsView
import com.priretia.payment.util.ActivityResultHelper
import dagger.android.DispatchingAndroidInjector
import paymentcards.PaymentCardsViewModel
import tac.TacDictionary
import cardlist.CardItemsFactory
import javax.inject.Inject
import tacconsent.TacConsentPresenter
import errorhandling.GlobalUIErrorHandlerFactory
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import cardtypes.CardTypeDictionary

class PaymentCardsActivity : BaseActivity(), HasAndroidInjector {

    /**
     * Lets fragments and other components hosted by this activity be injected through
     * HasAndroidInjector.
     */
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModel: PaymentCardsViewModel

    @Inject
    lateinit var itemsFactory: CardItemsFactory

    @Inject
    lateinit var cardTypeDictionary: CardTypeDictionary

    @Inject
    lateinit var globalUIErrorHandlerFactory: GlobalUIErrorHandlerFactory

    @Inject
    lateinit var nameResolver: TacDictionary

    /**
     * Receives every activity result so that listeners registered with it can react.
     */
    private val activityResultHelper = ActivityResultHelper()

    private lateinit var toolbar: Toolbar
    private lateinit var cardsView: PaymentCardsView
    private lateinit var viewBinder: PaymentCardsView.PaymentCardsBinder
    private lateinit var toolbarTitle: TextView

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded before the request-code check, so the helper also sees codes this
        // activity ignores.
        activityResultHelper.emitResult(requestCode, resultCode, data)
        if (requestCode == 1234) {
            when (resultCode) {
                // Only RESULT_OK for request code 1234 reloads the cards. Cancelled or other
                // results leave the list as it is.
                Activity.RESULT_OK -> viewModel.reload()
            }
        }
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected fields exist before any restored
        // fragments request injection.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_payment_cards)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener { closeOnNavigate(it) }

        toolbarTitle = findViewById(R.id.toolbar_title)

        cardsView = findViewById(R.id.cards_view)
        cardsView.setItemsFactory(itemsFactory)
        // The consent presenter uses the injected TacDictionary to resolve names.
        val tacConsentPresenter = TacConsentPresenter(this, nameResolver)
        val mvvmView = PaymentCardsView.MvvmView(this, cardsView, tacConsentPresenter)
        val uiErrorHandler = globalUIErrorHandlerFactory.create(this)
        // The binder joins the view, view model, card-type dictionary and error handler, but stays
        // inactive until the observer's create handler calls bind.
        viewBinder = PaymentCardsView.PaymentCardsBinder(mvvmView, viewModel, cardTypeDictionary, uiErrorHandler)

        toolbarTitle.setText(R.string.payment_methods)

        // An observer added during onCreate is brought up to the current state, so it still
        // receives ON_CREATE and binds and loads.
        lifecycle.addObserver(PaymentCardsLifecycleObserver(viewModel, viewBinder))
        viewBinder.bindLifecycle(this)
    }

    private fun closeOnNavigate(view: View) {
        finish()
    }

    companion object {

        /**
         * Plain explicit intent with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PaymentCardsActivity::class.java)
        }
    }
}
