/*
 * Builds the "more" menu screen and turns each event stream of MoreViewModel into an action: a
 * message dialog, an activity launch, a listener callback or the developer options launcher.
 * Injection and screen tracking happen in onAttach, and the view and its binder are built in
 * onCreateView. onStart binds the view, opens the data store subscription and subscribes to every
 * stream. onStop undoes all three, so the streams are handled only while the fragment is started.
 */
package com.belvarix.pelnotro.fragments

import analytics.CkeAnalytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.TripsListActivity
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import com.belvarix.pelnotro.utils.DialogUtils
import com.belvarix.pelnotro.viewmodels.MoreViewModel
import com.belvarix.pelnotro.views.MoreView
import com.belvarix.feature.gamification.game.ui.GamificationGameActivity
import com.belvarix.feature.profile.UserProfileActivity
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.user.tracking.consent.prefs.TrackingConsentPreferencesActivity
import com.belvarix.webview.WebViewActivity
import developer.DeveloperOptionsLauncher
import injection.FragmentInjector
import javax.inject.Inject
import listeners.OnCwsItemClickedListener
import listeners.OnTransactionsItemClickedListener
import login.LoginRequiredDialog
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers
import analytics.trackScreen
import analytics.AnalyticsTracker

class MoreFragment : BaseFragment() {

  /**
   * onStop clears this rather than unsubscribing it, so it stays usable and onStart can add a
   * fresh set of subscriptions on each start.
   */
  private val subscriptions = CompositeSubscription()

  /**
   * view and viewBinder are assigned in onCreateView; onStart and onStop read them, so they need a
   * created view.
   */
  private lateinit var view: MoreView
  private lateinit var viewBinder: MoreView.ViewBinder

  @Inject lateinit var viewModel: MoreViewModel
  @Inject lateinit var analyticsTracker: AnalyticsTracker
  @Inject lateinit var ckeAnalytics: CkeAnalytics
  @Inject lateinit var onCwsItemClickedListener: OnCwsItemClickedListener
  @Inject lateinit var onTransactionsItemClickedListener: OnTransactionsItemClickedListener
  @Inject lateinit var applicationDeveloperOptionsLauncher: DeveloperOptionsLauncher
  @Inject lateinit var analyticsLogger: AnalyticsLogger

  companion object {
    private val TAG = MoreFragment::class.java.simpleName

    fun create() = MoreFragment()
  }

  override fun onAttach(context: Context) {
    // Injection has to come first because the next line reads analyticsLogger, a lateinit field
    // that would throw if read before it is set.
    FragmentInjector.inject(this)
    analyticsLogger.trackScreen(this, "more")
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this call the fragment would not get onCreateOptionsMenu.
    setHasOptionsMenu(true)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    // Clearing first removes items already in the menu, so this screen shows no option items of
    // its own.
    menu.clear()
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // The view is built in code with no attribute set, not inflated from a layout, and the binder
    // connects it to the injected view model.
    view = MoreView(requireContext(), null)
    viewBinder = MoreView.ViewBinder(view, viewModel)
    return view
  }

  override fun onStart() {
    super.onStart()

    viewBinder.bind()
    // This is paired with unsubscribeFromDataStore in onStop, so each start opens one data store
    // subscription and each stop closes it.
    viewModel.subscribeToDataStore()

    subscriptions.addAll(
      viewModel.webScreen.subscribe { request ->
        DialogUtils.MessageDialog(context, request.message).show()
        // Tracking happens only when the request carries a path; a null trackingPath just shows
        // the dialog.
        request.trackingPath?.let { analyticsTracker.track(it) }
      },

      viewModel.driversLog.subscribe { _ ->
        startActivity(TripsListActivity.createIntent(requireContext()))
      },

      viewModel.mobilePayments.subscribe { _ ->
        startActivity(PaymentCardsActivity.createIntent(requireContext()))
      },

      viewModel.openCws.subscribe { _ ->
        ckeAnalytics.trackCwsOpened()
        // The open event is recorded in analytics before the click is handed to the listener.
        onCwsItemClickedListener.onCwsItemClicked()
      },

      viewModel.openTransactions.subscribe { _ ->
        onTransactionsItemClickedListener.onTransactionsItemClicked()
      },

      viewModel.licenses.observeOn(AppSchedulers.mainThread())
        .subscribe { _ ->
        startActivity(WebViewActivity.createUriIntent(requireContext(), R.string.menu_item_licenses,
          Uri.parse("file:///android_asset/open_source_licenses.html")))
      },

      viewModel.privacyPolicy.subscribe { request ->
        DialogUtils.MessageDialog(context, request.message).show()
        request.trackingPath?.let { analyticsTracker.track(it) }
      },

      viewModel.profile.subscribe { _ ->
        startActivity(UserProfileActivity.create(requireContext()))
      },

      viewModel.loginRequired.subscribe { _ ->
        LoginRequiredDialog(requireActivity()).show()
      },

      viewModel.openDeveloperOptions.subscribe {
        applicationDeveloperOptionsLauncher.launch()
      },

      viewModel.userTracking.subscribe {
        startActivity(Intent(requireContext(), TrackingConsentPreferencesActivity::class.java))
      },

      viewModel.games.subscribe {
        // Unlike the other launches, this one starts the activity through the context rather than
        // through the fragment.
        requireContext().startActivity(GamificationGameActivity.createIntent(requireContext()))
      }
    )

  }

  override fun onStop() {
    super.onStop()
    viewBinder.unbind()
    viewModel.unsubscribeFromDataStore()
    // The subscriptions are released after the binder and data store are shut down, and they end
    // in the same lifecycle call that undoes onStart.
    subscriptions.clear()
  }
}
