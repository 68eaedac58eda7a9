/*
 * Builds the OnCwsConsumeConfirmedAction handler from three inputs: a purchase-progress use case,
 * a country string and an analytics logger. On each get() call, every provider is queried and the
 * results are passed to the module method, whose non-null result is returned. The use case input
 * is the type that the LaunchCarWashPurchaseProgressUseCase factory produces. No handler is
 * cached, so each call builds a fresh one from freshly resolved inputs.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.consume.ui.OnCwsConsumeConfirmedAction;
import com.belvarix.tools.analytics.AnalyticsLogger;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_OnCwsConsumeConfirmedAction$app_prodReleaseFactory implements Factory<OnCwsConsumeConfirmedAction> {
    private final CarwashPurchaseActivityModule module;

    private final Provider<LaunchCarwashPurchaseProgressUseCase> launchCarWashPurchaseProgressUseCaseProvider;

    /**
     * A plain String with no qualifier visible here; this class does not choose which String
     * binding fills it.
     */
    private final Provider<String> countryProvider;

    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public CarwashPurchaseActivityModule_OnCwsConsumeConfirmedAction$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module,
        Provider<LaunchCarwashPurchaseProgressUseCase> launchCarWashPurchaseProgressUseCaseProvider,
        Provider<String> countryProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
        this.module = module;
        this.launchCarWashPurchaseProgressUseCaseProvider = launchCarWashPurchaseProgressUseCaseProvider;
        this.countryProvider = countryProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    @Override
    public OnCwsConsumeConfirmedAction get() {
        // Arguments are evaluated left to right, so the use case provider runs first, then the
        // country provider, then the logger provider; if one provider throws, the later ones are
        // not called.
        return onCwsConsumeConfirmedAction$app_prodRelease(
            module, launchCarWashPurchaseProgressUseCaseProvider.get(), countryProvider.get(), analyticsLoggerProvider.get());
    }

    public static CarwashPurchaseActivityModule_OnCwsConsumeConfirmedAction$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module,
        Provider<LaunchCarwashPurchaseProgressUseCase> launchCarWashPurchaseProgressUseCaseProvider,
        Provider<String> countryProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
        return new CarwashPurchaseActivityModule_OnCwsConsumeConfirmedAction$app_prodReleaseFactory(
            module, launchCarWashPurchaseProgressUseCaseProvider, countryProvider, analyticsLoggerProvider);
    }

    public static OnCwsConsumeConfirmedAction onCwsConsumeConfirmedAction$app_prodRelease(
        CarwashPurchaseActivityModule instance, LaunchCarwashPurchaseProgressUseCase launchCarWashPurchaseProgressUseCase,
        String country, AnalyticsLogger analyticsLogger) {
        // A null handler from the module raises a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.onCwsConsumeConfirmedAction$app_prodRelease(launchCarWashPurchaseProgressUseCase, country, analyticsLogger));
    }
}
