/*
 * Builds a CwsPurchaseLauncher by passing the purchase activity from its provider to the module's
 * cwsPurchaseLauncher$app_prodRelease method. Nothing is cached, so each get() call fetches the
 * activity again and asks the module for a new result.
 */
package com.belvarix.carwash;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_CwsPurchaseLauncher$app_prodReleaseFactory implements Factory<CwsPurchaseLauncher> {
    private final CarwashPurchaseActivityModule module;

    private final Provider<CarwashPurchaseActivity> activityProvider;

    public CarwashPurchaseActivityModule_CwsPurchaseLauncher$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public CwsPurchaseLauncher get() {
        return cwsPurchaseLauncher$app_prodRelease(module, activityProvider.get());
    }

    public static CarwashPurchaseActivityModule_CwsPurchaseLauncher$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_CwsPurchaseLauncher$app_prodReleaseFactory(module, activityProvider);
    }

    public static CwsPurchaseLauncher cwsPurchaseLauncher$app_prodRelease(
        CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
        // If the module returns null, a NullPointerException is thrown here instead of null
        // reaching whoever injected the launcher.
        return Preconditions.checkNotNullFromProvides(instance.cwsPurchaseLauncher$app_prodRelease(activity));
    }
}
