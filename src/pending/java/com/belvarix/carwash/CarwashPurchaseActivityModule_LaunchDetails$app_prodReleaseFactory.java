/*
 * Yields the LaunchPlanDetails handle by passing the purchase activity to the module's
 * launchDetails$app_prodRelease. The activity is fetched on each get() call, and no result is
 * stored.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.commons.LaunchPlanDetails;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_LaunchDetails$app_prodReleaseFactory implements Factory<LaunchPlanDetails> {
    private final CarwashPurchaseActivityModule module;

    /**
     * Typed to CarwashPurchaseActivity, so it needs that concrete activity binding, not the
     * FragmentActivity one.
     */
    private final Provider<CarwashPurchaseActivity> activityProvider;

    public CarwashPurchaseActivityModule_LaunchDetails$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public LaunchPlanDetails get() {
        return launchDetails$app_prodRelease(module, activityProvider.get());
    }

    public static CarwashPurchaseActivityModule_LaunchDetails$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_LaunchDetails$app_prodReleaseFactory(module, activityProvider);
    }

    public static LaunchPlanDetails launchDetails$app_prodRelease(
        CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
        // Throws NullPointerException when the module returns null instead of a handle.
        return Preconditions.checkNotNullFromProvides(instance.launchDetails$app_prodRelease(activity));
    }
}
