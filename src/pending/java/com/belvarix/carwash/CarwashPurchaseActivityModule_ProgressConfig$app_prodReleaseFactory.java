/*
 * Wraps a SetProgressUseCase into a ProgressConfig through the module's
 * progressConfig$app_prodRelease. The use case is fetched from its provider on each get() call and
 * passed straight to the module, and the returned config is null-checked. This factory keeps no
 * state beyond the module and the provider.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.commons.ProgressConfig;
import com.belvarix.util.SetProgressUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_ProgressConfig$app_prodReleaseFactory implements Factory<ProgressConfig> {
    private final CarwashPurchaseActivityModule module;

    /**
     * Deferred until get() runs, so building the factory does not create the use case.
     */
    private final Provider<SetProgressUseCase> progressUseCaseProvider;

    public CarwashPurchaseActivityModule_ProgressConfig$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<SetProgressUseCase> progressUseCaseProvider) {
        this.module = module;
        this.progressUseCaseProvider = progressUseCaseProvider;
    }

    @Override
    public ProgressConfig get() {
        return progressConfig$app_prodRelease(module, progressUseCaseProvider.get());
    }

    public static CarwashPurchaseActivityModule_ProgressConfig$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<SetProgressUseCase> progressUseCaseProvider) {
        return new CarwashPurchaseActivityModule_ProgressConfig$app_prodReleaseFactory(module, progressUseCaseProvider);
    }

    public static ProgressConfig progressConfig$app_prodRelease(
        CarwashPurchaseActivityModule instance, SetProgressUseCase progressUseCase) {
        // A null config from the module becomes a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.progressConfig$app_prodRelease(progressUseCase));
    }
}
