/*
 * Creates a LaunchCarWashProgramPickerUseCase from a FragmentActivity through the module. Unlike
 * several sibling factories, it asks for the FragmentActivity type rather than
 * CarwashPurchaseActivity, so whichever binding supplies FragmentActivity decides which activity
 * it receives.
 */
package com.belvarix.carwash;

import androidx.fragment.app.FragmentActivity;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_LaunchCarwashProgramPickerUseCase$app_prodReleaseFactory implements Factory<LaunchCarWashProgramPickerUseCase> {
    private final CarwashPurchaseActivityModule module;

    private final Provider<FragmentActivity> activityProvider;

    public CarwashPurchaseActivityModule_LaunchCarwashProgramPickerUseCase$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<FragmentActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    @Override
    public LaunchCarWashProgramPickerUseCase get() {
        // Each call fetches the activity again and asks the module again, so repeated calls may
        // return distinct use case objects.
        return launchCarwashProgramPickerUseCase$app_prodRelease(module, activityProvider.get());
    }

    public static CarwashPurchaseActivityModule_LaunchCarwashProgramPickerUseCase$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<FragmentActivity> activityProvider) {
        return new CarwashPurchaseActivityModule_LaunchCarwashProgramPickerUseCase$app_prodReleaseFactory(module, activityProvider);
    }

    public static LaunchCarWashProgramPickerUseCase launchCarwashProgramPickerUseCase$app_prodRelease(
        CarwashPurchaseActivityModule instance, FragmentActivity activity) {
        // A null from the module becomes a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.launchCarwashProgramPickerUseCase$app_prodRelease(activity));
    }
}
