/*
 * Applies brightness values pushed into a subject to an activity while a subscription is held,
 * alongside a second stream built from the same subject that yields the default brightness.
 * subscribe passes both streams to Observable.R, and each resulting value is written with
 * ScreenBrightness.setBrightness. subscribe and unsubscribe are annotated for ON_RESUME and
 * ON_PAUSE, and the init block hands the manager to the activity's lifecycle.
 */
package com.belvarix.pelnotro.managers

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import display.ScreenBrightness
import schedulers.AppSchedulers
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

/**
 * While the activity is resumed (between onResume and onPause) applies the brightness values
 * emitted by [brightnessSubject]; after [brightnessTime] the brightness falls back to
 * [defaultScreenBrightness].
 */
class BrightnessManager(
    private val activity: AppCompatActivity,
    private val maxBrightness: Float = 100f,
    private val defaultScreenBrightness: Float = -100f,
    brightnessTime: Long = 30,
    timeUnit: TimeUnit = TimeUnit.SECONDS
) : LifecycleObserver {

    /**
     * As a PublishSubject, it does not replay values sent while nothing is subscribed.
     */
    private val brightnessSubject: PublishSubject<Float> = PublishSubject.S0()
    private val subscriptions = CompositeSubscription()
    private val brightnessObservable = brightnessSubject
        .n(brightnessTime, timeUnit)
        .P(this::mapToDefaultBrightness)

    /**
     * Ignores its input: an emitted 0.7f yields defaultScreenBrightness, which is -100f unless
     * overridden.
     */
    private fun mapToDefaultBrightness(ignored: Float) = defaultScreenBrightness

    private fun restoreDefaultBrightness() =
        ScreenBrightness.setBrightness(activity, defaultScreenBrightness)

    private fun applyBrightness(brightness: Float) {
        ScreenBrightness.setBrightness(activity, brightness)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun subscribe() {
        subscriptions.b(
            Observable.R(brightnessSubject, brightnessObservable)
                .V(AppSchedulers.mainThread())
                .B { restoreDefaultBrightness() }
                .s0 { brightness -> applyBrightness(brightness) }
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun unsubscribe() {
        subscriptions.c()
    }

    init {
        activity.lifecycle.a(this)
    }
}
