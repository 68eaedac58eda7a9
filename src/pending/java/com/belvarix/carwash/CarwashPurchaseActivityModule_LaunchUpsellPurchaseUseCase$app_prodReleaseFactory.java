/*
 * Supplies a LaunchUpsellPurchaseUseCase by giving the purchase activity to the module. Each get()
 * call resolves the activity and calls the module again; nothing is memoised in this class.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.upsell.LaunchUpsellPurchaseUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_LaunchUpsellPurchaseUseCase$app_prodReleaseFactory implements Factory<LaunchUpsellPurchaseUseCase> {
    private final CarwashPurchaseActivityModule module;

    /**
     * Needs the concrete CarwashPurchaseActivity rather than FragmentActivity.
     */
    private final Provider<CarwashPurchaseActivity> activityProvider;

    public CarwashPurchaseActivityModule_LaunchUpsellPurchaseUseCase$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public LaunchUpsellPurchaseUseCase get() {
        // Goes through the static helper below, which can also be called directly by anyone who
        // already holds a module and an activity.
        return launchUpsellPurchaseUseCase$app_prodRelease(module, activityProvider.get());
    }

    public static CarwashPurchaseActivityModule_LaunchUpsellPurchaseUseCase$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_LaunchUpsellPurchaseUseCase$app_prodReleaseFactory(module, activityProvider);
    }

    public static LaunchUpsellPurchaseUseCase launchUpsellPurchaseUseCase$app_prodRelease(
        CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
        // The result is null-checked; a null return throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.launchUpsellPurchaseUseCase$app_prodRelease(activity));
    }
}
