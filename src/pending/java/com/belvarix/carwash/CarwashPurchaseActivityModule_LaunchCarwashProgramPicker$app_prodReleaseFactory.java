/*
 * Produces the LaunchCarWashPicker handle by passing a LaunchCarWashProgramPickerUseCase to the
 * module. The use case comes from its provider on each get() call, and the program-picker use case
 * factory produces exactly that type. No picker is kept between calls.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_LaunchCarwashProgramPicker$app_prodReleaseFactory implements Factory<LaunchCarWashPicker> {
    private final CarwashPurchaseActivityModule module;

    /**
     * Resolved on every get() call; the factory itself holds no use case instance.
     */
    private final Provider<LaunchCarWashProgramPickerUseCase> launchCarWashProgramPickerUseCaseProvider;

    public CarwashPurchaseActivityModule_LaunchCarwashProgramPicker$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module,
        Provider<LaunchCarWashProgramPickerUseCase> launchCarWashProgramPickerUseCaseProvider) {
        this.module = module;
        this.launchCarWashProgramPickerUseCaseProvider = launchCarWashProgramPickerUseCaseProvider;
    }

    @Override
    public LaunchCarWashPicker get() {
        return launchCarwashProgramPicker$app_prodRelease(module, launchCarWashProgramPickerUseCaseProvider.get());
    }

    public static CarwashPurchaseActivityModule_LaunchCarwashProgramPicker$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<LaunchCarWashProgramPickerUseCase> launchCarWashProgramPickerUseCaseProvider) {
        return new CarwashPurchaseActivityModule_LaunchCarwashProgramPicker$app_prodReleaseFactory(module, launchCarWashProgramPickerUseCaseProvider);
    }

    public static LaunchCarWashPicker launchCarwashProgramPicker$app_prodRelease(
        CarwashPurchaseActivityModule instance, LaunchCarWashProgramPickerUseCase launchCarWashProgramPickerUseCase) {
        // The module's result must be non-null; a null return raises NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.launchCarwashProgramPicker$app_prodRelease(launchCarWashProgramPickerUseCase));
    }
}
