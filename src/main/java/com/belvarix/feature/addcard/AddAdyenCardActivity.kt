/*
 * Hosts the card-adding screen. It injects its dependencies, wraps the screen and the injected
 * controller in a view binder, and hands both to a lifecycle observer that starts them on create
 * and tears them down on destroy. A view model built lazily through its factory exposes a result
 * stream, and each emission tells the controller that the card was saved. Activity results are
 * passed to a result helper. Callers build the launching intent with createIntent, which records
 * whether cancel is handled.
 */
package com.belvarix.feature.addcard

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.priretia.payment.util.ActivityResultHelper

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector

import adyencard.AddAdyenCardController
import adyencard.AddAdyenCardViewBinder
import adyencard.AddAdyenCardViewModel
import adyencard.AddAdyenCardViewModelFactory

import injection.ActivityInjection
import dagger.android.HasAndroidInjector

import javax.inject.Inject

class AddAdyenCardActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject
    lateinit var addAdyenCardController: AddAdyenCardController

    private val viewModel by lazy {
        val factory = AddAdyenCardViewModelFactory(this)
        ViewModelProvider(this, factory).get(AddAdyenCardViewModel::class.java)
    }

    val paymentResultHelper = ActivityResultHelper()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Orientation is not locked on Android 8.0.
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        // Injection runs before super.onCreate, so the controller and injector are set before
        // anything reads them, including fragments restored by the superclass.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Falls back to true when the intent or the extra is missing.
        val shouldHandleCancel = intent?.getBooleanExtra("SHOULD_HANDLE_CANCEL", true) ?: true
        val viewBinder = AddAdyenCardViewBinder(
            AddAdyenCardViewBinder.ScreenView(this, shouldHandleCancel),
            addAdyenCardController
        )
        // Because the observer is added during onCreate, it still receives ON_CREATE, which binds
        // the view and starts the controller.
        lifecycle.addObserver(
            AddAdyenCardLifecycleObserver(addAdyenCardController, viewBinder)
        )

        // Observing with this activity as owner stops delivery after destroy.
        viewModel.result().observe(this, Observer {
            notifyController(this, it)
        })
    }

    /**
     * The Unit result carries no data; only the fact that it was emitted matters.
     */
    private fun notifyController(activity: AddAdyenCardActivity, result: Unit) {
        activity.addAdyenCardController.onCardSaved()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, whatever its request code.
        paymentResultHelper.emitResult(requestCode, resultCode, data)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        fun createIntent(
            context: Context,
            shouldHandleCancel: Boolean = true
        ): Intent = Intent(context, AddAdyenCardActivity::class.java)
            .putExtra("SHOULD_HANDLE_CANCEL", shouldHandleCancel)
    }
}
