/*
 * Supplies a LaunchCarwashPurchaseProgressUseCase by passing the activity and an analytics logger
 * to the module's matching method. Both dependencies are pulled from their providers on every
 * get() call, and the module's result is null-checked before it is returned. This is the same type
 * that the OnCwsConsumeConfirmedAction factory takes as its first dependency.
 */
package com.belvarix.carwash;

import com.belvarix.tools.analytics.AnalyticsLogger;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_LaunchCarWashPurchaseProgressUseCase$app_prodReleaseFactory implements Factory<LaunchCarwashPurchaseProgressUseCase> {
    private final CarwashPurchaseActivityModule module;

    private final Provider<CarwashPurchaseActivity> activityProvider;

    /**
     * The logger is held as a provider rather than an instance, so it is only resolved when get()
     * runs.
     */
    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public CarwashPurchaseActivityModule_LaunchCarWashPurchaseProgressUseCase$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider,
        Provider<AnalyticsLogger> analyticsLoggerProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    @Override
    public LaunchCarwashPurchaseProgressUseCase get() {
        // Java evaluates arguments left to right, so the activity provider is queried before the
        // logger provider; if the first throws, the logger is never fetched.
        return launchCarWashPurchaseProgressUseCase$app_prodRelease(
            module, activityProvider.get(), analyticsLoggerProvider.get());
    }

    public static CarwashPurchaseActivityModule_LaunchCarWashPurchaseProgressUseCase$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider,
        Provider<AnalyticsLogger> analyticsLoggerProvider) {
        return new CarwashPurchaseActivityModule_LaunchCarWashPurchaseProgressUseCase$app_prodReleaseFactory(
            module, activityProvider, analyticsLoggerProvider);
    }

    public static LaunchCarwashPurchaseProgressUseCase launchCarWashPurchaseProgressUseCase$app_prodRelease(
        CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity,
        AnalyticsLogger analyticsLogger) {
        // Throws NullPointerException if the module method returns null.
        return Preconditions.checkNotNullFromProvides(instance.launchCarWashPurchaseProgressUseCase$app_prodRelease(activity, analyticsLogger));
    }
}
