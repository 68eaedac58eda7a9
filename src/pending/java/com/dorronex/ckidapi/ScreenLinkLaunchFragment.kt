/*
 * Shows a progress dialog while a LinkLaunchPresenter resolves a link from the fragment arguments,
 * then opens that link in a Chrome tab and dismisses itself. The presenter comes from
 * PresenterProvider, with an onDismiss callback that cancels it. Events are only handled between
 * onResume and onPause, so a Success that arrives while paused is seen on the next subscription.
 */
package com.dorronex.ckidapi

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import browser.ChromeTabLauncher
import browser.ChromeTabRouter
import injection.FragmentInjector
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import launch.LinkLaunchArgs
import launch.LinkLaunchEvent
import launch.LinkLaunchPresenter
import launch.LinkLaunchResources
import link.LinkProvider
import logging.Logger
import presenter.PresenterProvider

internal class ScreenLinkLaunchFragment : DialogFragment() {

    @Inject
    lateinit var linkProvider: LinkProvider

    private val presenter by lazy {
        PresenterProvider.provide(
            this,
            factory = { LinkLaunchPresenter(linkProvider) },
            onDismiss = { it.cancel() },
            clazz = LinkLaunchPresenter::class.java
        )
    }
    private val router: ChromeTabRouter by lazy { ChromeTabLauncher(requireActivity()) }
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first because the lazy presenter factory reads linkProvider when
        // presenter.start is first called.
        FragmentInjector.inject(this)
        super.onCreate(savedInstanceState)

        // Missing or unparsable arguments dismiss the dialog at once, and the presenter is never
        // created.
        val args = LinkLaunchArgs.fromBundle(arguments)

        // Nothing to do without the argument...
        if(args == null) close()
        else {
            presenter.start(args)
        }
    }

    override fun onPause() {
        super.onPause()

        // Disposing here stops routing while the fragment is not in the foreground, and onResume
        // subscribes again.
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()

        subscription = presenter.events().subscribe { event ->
            Logger.log(event.toString())

            when (event) {
                // Got a link, so launch and close
                is LinkLaunchEvent.Success -> {
                    presenter.reset()

                    // Open the link, and close the frontend fragment
                    router.open(event.link())
                    close()
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Only the Cancel button disposes the
     * subscription.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setView(ProgressBar(context))
            .setMessage(LinkLaunchResources.title)
            .setNegativeButton(android.R.string.cancel) { _, _ -> subscription?.dispose() }
            .setCancelable(false)
            .create()
    }

    private fun close() = dismiss()
}
