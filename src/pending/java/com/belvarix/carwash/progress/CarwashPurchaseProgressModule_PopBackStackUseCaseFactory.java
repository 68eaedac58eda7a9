/*
 * Supplies a PopBackStackUseCase built by the module from the CarwashPurchaseProgressFragment,
 * which is read from its provider each time get is called; the static popBackStackUseCase method
 * does the same work for callers that already hold a fragment.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.PopBackStackUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_PopBackStackUseCaseFactory implements Factory<PopBackStackUseCase> {
    private final CarwashPurchaseProgressModule module;
    /**
     * Holding a Provider instead of the fragment itself defers the fragment lookup until get runs.
     */
    private final Provider<CarwashPurchaseProgressFragment> fragmentProvider;

    public CarwashPurchaseProgressModule_PopBackStackUseCaseFactory(CarwashPurchaseProgressModule module, Provider<CarwashPurchaseProgressFragment> fragmentProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public PopBackStackUseCase get() {
        return popBackStackUseCase(module, this.fragmentProvider.get());
    }

    public static CarwashPurchaseProgressModule_PopBackStackUseCaseFactory create(CarwashPurchaseProgressModule module, Provider<CarwashPurchaseProgressFragment> fragmentProvider) {
        return new CarwashPurchaseProgressModule_PopBackStackUseCaseFactory(module, fragmentProvider);
    }

    public static PopBackStackUseCase popBackStackUseCase(CarwashPurchaseProgressModule module, CarwashPurchaseProgressFragment fragment) {
        // A null from module.popBackStackUseCase fails here with NullPointerException instead of
        // reaching the injection site.
        return Preconditions.checkNotNullFromProvides(module.popBackStackUseCase(fragment));
    }
}
