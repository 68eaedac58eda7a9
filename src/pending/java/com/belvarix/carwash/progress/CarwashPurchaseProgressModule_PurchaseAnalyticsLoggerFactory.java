/*
 * Supplies the CarwashPurchaseAnalyticsLogger by handing an AnalyticsLogger and the
 * CarwashPurchaseBundle to the module's purchaseAnalyticsLogger method. The factory stores only
 * the module and two providers; both dependencies are fetched on each get, and the static
 * purchaseAnalyticsLogger method can be called directly when they are already at hand.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.CarwashPurchaseBundle;
import com.belvarix.carwash.progress.observer.CarwashPurchaseAnalyticsLogger;
import com.belvarix.tools.analytics.AnalyticsLogger;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_PurchaseAnalyticsLoggerFactory implements Factory<CarwashPurchaseAnalyticsLogger> {
    private final CarwashPurchaseProgressModule module;
    private final Provider<AnalyticsLogger> analyticsLoggerProvider;
    /**
     * Supplies the purchase bundle passed to the module alongside the analytics logger.
     */
    private final Provider<CarwashPurchaseBundle> bundleProvider;

    public CarwashPurchaseProgressModule_PurchaseAnalyticsLoggerFactory(CarwashPurchaseProgressModule module, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<CarwashPurchaseBundle> bundleProvider) {
        this.module = module;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
        this.bundleProvider = bundleProvider;
    }

    @Override
    public CarwashPurchaseAnalyticsLogger get() {
        // The analytics logger is fetched before the bundle, matching the parameter order of the
        // module method.
        return purchaseAnalyticsLogger(this.module, this.analyticsLoggerProvider.get(), this.bundleProvider.get());
    }

    public static CarwashPurchaseProgressModule_PurchaseAnalyticsLoggerFactory create(CarwashPurchaseProgressModule module, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<CarwashPurchaseBundle> bundleProvider) {
        return new CarwashPurchaseProgressModule_PurchaseAnalyticsLoggerFactory(module, analyticsLoggerProvider, bundleProvider);
    }

    public static CarwashPurchaseAnalyticsLogger purchaseAnalyticsLogger(CarwashPurchaseProgressModule module, AnalyticsLogger analyticsLogger, CarwashPurchaseBundle bundle) {
        // checkNotNullFromProvides turns a null return from the module into a NullPointerException
        // at this point.
        return Preconditions.checkNotNullFromProvides(module.purchaseAnalyticsLogger(analyticsLogger, bundle));
    }
}
