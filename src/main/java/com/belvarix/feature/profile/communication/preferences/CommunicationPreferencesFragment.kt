/*
 * Shows the communication preferences screen and links its view model to a custom view built in
 * code. Bindings and subscriptions exist only between onResume and onPause. onResume binds the
 * view, starts the view model's data-store subscription, and listens for push preference values
 * and dialog requests. onPause unbinds the view, stops that subscription and drops the listeners.
 * When the view model asks, a dialog is shown, and its positive button opens the system
 * notification settings for the app.
 */
package com.belvarix.feature.profile.communication.preferences

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsTracker
import com.dorronex.android.R
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.pelnotro.utils.DialogUtils
import communicationpreferences.CommunicationPreferencesView
import communicationpreferences.CommunicationPreferencesView.CommunicationPreferencesViewBinder
import communicationpreferences.CommunicationPreferencesViewModel
import injection.FragmentInjector
import javax.inject.Inject
import logging.Logger
import rx.subscriptions.CompositeSubscription
import schedulers.AppSchedulers

class CommunicationPreferencesFragment : BaseFragment() {

    @Inject
    lateinit var viewModel: CommunicationPreferencesViewModel

    @Inject
    lateinit var preferenceHelper: AnalyticsTracker

    private lateinit var view: CommunicationPreferencesView
    private lateinit var viewBinder: CommunicationPreferencesViewBinder
    private val subscriptions = CompositeSubscription()

    private fun openNotificationSettings() {
        val intent: Intent
        // The app notification settings screen exists from API 26; older versions open the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, "com.dorronex.android")
        } else {
            // The package URI picks which app's details page opens.
            val uri = Uri.fromParts("package", "com.dorronex.android", null)
            intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(uri)
        }
        // If no activity handles the intent, or the fragment is detached so startActivity throws
        // IllegalStateException, the error is only logged and nothing opens.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.d(e)
        } catch (e: IllegalStateException) {
            Logger.d(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so viewModel and preferenceHelper are set before
        // any later lifecycle method uses them.
        FragmentInjector.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is built with no attribute set and kept in a field because applyPreferenceValue
        // updates it later.
        view = CommunicationPreferencesView(requireContext(), null)
        viewBinder = CommunicationPreferencesViewBinder(view, viewModel)
        return view
    }

    override fun onPause() {
        super.onPause()
        viewBinder.unbind()
        viewModel.unsubscribeFromDataStore()
        // Clear unsubscribes both listeners but leaves the CompositeSubscription usable, so the
        // next onResume can add new ones.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        viewBinder.bind()
        viewModel.subscribeToDataStore()
        // Preference values are moved to the main thread before they touch the view; dialog
        // requests run on whatever thread emits them.
        subscriptions.addAll(
                viewModel
                        .pushPreferenceChanges
                        .observeOn(AppSchedulers.mainThread())
                        .subscribe(::applyPreferenceValue),
                viewModel.showPushDialogRequests.subscribe(::showPushDialog))
    }

    private fun applyPreferenceValue(isEnabled: Boolean) {
        view.setPreferenceValue(isEnabled)
    }

    /**
     * The emitted value is ignored; each emission shows one dialog.
     */
    private fun showPushDialog(any: Any) {
        DialogUtils.showDialog(
                context, R.string.push_notifications_dialog_title, R.string.push_notifications_dialog_message,
                R.string.push_notifications_dialog_positive_button,
                { onPushDialogConfirmed() })
    }

    private fun onPushDialogConfirmed() {
        openNotificationSettings()
    }

}
