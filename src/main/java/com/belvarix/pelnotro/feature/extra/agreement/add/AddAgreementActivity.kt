/*
 * Hosts the add-agreement flow: it builds a feature injector shared with its fragments, sets a
 * root view and shows the code-entry fragment. While resumed, it listens to the root view's back
 * requests and the view model's streams. A code becomes the toolbar title, a description request
 * opens the description fragment and a tc request opens the terms fragment. Those two screens go
 * on the back stack, so back returns to the prior step. A back press first resets the agreement
 * manager.
 */
package com.belvarix.pelnotro.feature.extra.agreement.add

import android.content.Context
import android.content.Intent
import android.os.Bundle

import components.AddAgreementInjector
import modules.AddAgreementInjectorModule

import com.dorronex.android.R
import com.belvarix.pelnotro.activities.BaseActivity
import com.belvarix.pelnotro.feature.extra.agreement.add.add.AddAgreementFragment
import com.belvarix.pelnotro.feature.extra.agreement.add.description.AddAgreementDescriptionFragment
import com.belvarix.pelnotro.feature.extra.agreement.add.tc.AddAgreementTcFragment

import agreements.AddAgreementRootView

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class AddAgreementActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: AddAgreementViewModel

    private lateinit var view: AddAgreementRootView
    private lateinit var addAgreementInjector: AddAgreementInjector
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Kept in a field because fragments fetch it through getAddAgreementInjector to inject
        // themselves.
        addAgreementInjector = injector.addAgreementInjector(AddAgreementInjectorModule()).also {
            it.injectAddAgreementActivity(this)
        }

        view = AddAgreementRootView(this)
        setContentView(view)

        lifecycle.addObserver(viewModel)

        showAddAgreementFragment()
    }

    override fun onPause() {
        super.onPause()
        // clear unsubscribes everything but leaves the CompositeSubscription usable, so onResume
        // can add fresh subscriptions each time the activity returns to the foreground.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        subscriptions.addAll(
                view.backRequests.subscribe(::onBackRequested),
                viewModel.observeAgreementCode().subscribe(::onTitleChanged),
                viewModel.observeAgreementSaved().subscribe(::onDescriptionRequested),
                viewModel.observeAgreementFailed().subscribe(::onTcRequested)
        )
    }

    override fun supportsConnectivityStatus(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // Resets the manager's agreement state before the default back handling pops a fragment or
        // finishes the activity.
        viewModel.reset()
        super.onBackPressed()
    }

    fun showAddAgreementFragment() {
        val fragment = AddAgreementFragment.newInstance()

        // This first step is not added to the back stack, so a back press here finishes the
        // activity.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.content, fragment, AddAgreementFragment.getTag())
                .commit()
    }

    fun showDescriptionFragment() {
        val fragment = AddAgreementDescriptionFragment.newInstance()

        supportFragmentManager
            .beginTransaction()
            .addToBackStack(AddAgreementDescriptionFragment.TAG)
            .replace(R.id.content, fragment, AddAgreementDescriptionFragment.TAG)
            .commit()
    }

    fun showTcFragment() {
        val fragment = AddAgreementTcFragment.newInstance()

        supportFragmentManager
            .beginTransaction()
            .addToBackStack(AddAgreementTcFragment.TAG)
            .replace(R.id.content, fragment, AddAgreementTcFragment.TAG)
            .commit()
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, AddAgreementActivity::class.java)
    }

    fun getAddAgreementInjector() = addAgreementInjector

    private fun onBackRequested(aVoid: Void) {
        onBackPressed()
    }

    private fun onTitleChanged(code: String) {
        view.setToolbarTitle(code)
    }

    private fun onDescriptionRequested(aVoid: Void?) {
        showDescriptionFragment()
    }

    private fun onTcRequested(aVoid: Void?) {
        showTcFragment()
    }

}
