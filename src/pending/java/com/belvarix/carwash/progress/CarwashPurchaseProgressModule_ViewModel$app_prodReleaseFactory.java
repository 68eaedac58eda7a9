/*
 * Supplies the CarwashPurchaseProgressViewModel, where several values supplied by the other
 * factories in this package meet: it takes the CarwashPurchase, CarwashPurchaseRunner,
 * CarwashPurchaseTracker, CarwashPurchasePersistor, CarWashPurchaseErrorTracker and
 * CarwashPurchaseAnalyticsLogger and passes them to the module's viewModel$app_prodRelease method.
 * get resolves all six providers in that order and delegates to the static method of the same
 * name, which performs the module call and rejects null.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.CarwashPurchase;
import com.belvarix.carwash.progress.observer.CarWashPurchaseErrorTracker;
import com.belvarix.carwash.progress.observer.CarwashPurchaseAnalyticsLogger;
import com.belvarix.carwash.progress.observer.CarwashPurchasePersistor;
import com.belvarix.carwash.progress.observer.CarwashPurchaseRunner;
import com.belvarix.carwash.progress.observer.CarwashPurchaseTracker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_ViewModel$app_prodReleaseFactory implements Factory<CarwashPurchaseProgressViewModel> {
    private final CarwashPurchaseProgressModule module;
    /**
     * Yields the CarwashPurchase, the first argument of the module call.
     */
    private final Provider<CarwashPurchase> purchaseProvider;
    private final Provider<CarwashPurchaseRunner> runnerProvider;
    private final Provider<CarwashPurchaseTracker> trackerProvider;
    private final Provider<CarwashPurchasePersistor> persistorProvider;
    /**
     * Yields the CarWashPurchaseErrorTracker, passed fifth to the module.
     */
    private final Provider<CarWashPurchaseErrorTracker> errorTrackerProvider;
    private final Provider<CarwashPurchaseAnalyticsLogger> analyticsLoggerProvider;

    public CarwashPurchaseProgressModule_ViewModel$app_prodReleaseFactory(CarwashPurchaseProgressModule module, Provider<CarwashPurchase> purchaseProvider, Provider<CarwashPurchaseRunner> runnerProvider, Provider<CarwashPurchaseTracker> trackerProvider, Provider<CarwashPurchasePersistor> persistorProvider, Provider<CarWashPurchaseErrorTracker> errorTrackerProvider, Provider<CarwashPurchaseAnalyticsLogger> analyticsLoggerProvider) {
        this.module = module;
        this.purchaseProvider = purchaseProvider;
        this.runnerProvider = runnerProvider;
        this.trackerProvider = trackerProvider;
        this.persistorProvider = persistorProvider;
        this.errorTrackerProvider = errorTrackerProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    @Override
    public CarwashPurchaseProgressViewModel get() {
        // All six providers are queried on every call, so the factory itself holds no view model;
        // whether instances are shared depends on the providers and the module.
        return viewModel$app_prodRelease(this.module, this.purchaseProvider.get(), this.runnerProvider.get(), this.trackerProvider.get(), this.persistorProvider.get(), this.errorTrackerProvider.get(), this.analyticsLoggerProvider.get());
    }

    /**
     * create takes the module and six providers in the same order as the constructor and only
     * forwards them.
     */
    public static CarwashPurchaseProgressModule_ViewModel$app_prodReleaseFactory create(CarwashPurchaseProgressModule module, Provider<CarwashPurchase> purchaseProvider, Provider<CarwashPurchaseRunner> runnerProvider, Provider<CarwashPurchaseTracker> trackerProvider, Provider<CarwashPurchasePersistor> persistorProvider, Provider<CarWashPurchaseErrorTracker> errorTrackerProvider, Provider<CarwashPurchaseAnalyticsLogger> analyticsLoggerProvider) {
        return new CarwashPurchaseProgressModule_ViewModel$app_prodReleaseFactory(module, purchaseProvider, runnerProvider, trackerProvider, persistorProvider, errorTrackerProvider, analyticsLoggerProvider);
    }

    public static CarwashPurchaseProgressViewModel viewModel$app_prodRelease(CarwashPurchaseProgressModule module, CarwashPurchase purchase, CarwashPurchaseRunner runner, CarwashPurchaseTracker tracker, CarwashPurchasePersistor persistor, CarWashPurchaseErrorTracker errorTracker, CarwashPurchaseAnalyticsLogger logger) {
        // The static method lets a caller with ready instances skip the providers; a null view
        // model from the module raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.viewModel$app_prodRelease(purchase, runner, tracker, persistor, errorTracker, logger));
    }
}
