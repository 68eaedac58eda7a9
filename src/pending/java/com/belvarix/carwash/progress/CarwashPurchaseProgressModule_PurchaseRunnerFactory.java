/*
 * Supplies a CarwashPurchaseRunner built by the module from an RxJava Scheduler fetched from a
 * provider; the scheduler factory in this package produces a Scheduler from the same module.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.progress.observer.CarwashPurchaseRunner;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_PurchaseRunnerFactory implements Factory<CarwashPurchaseRunner> {
    private final CarwashPurchaseProgressModule module;
    /**
     * Yields the Scheduler handed to the module's purchaseRunner method.
     */
    private final Provider<Scheduler> schedulerProvider;

    @Override
    public CarwashPurchaseRunner get() {
        // get reads the scheduler fresh on each call, so the runner is built with whatever the
        // provider returns at that moment.
        return purchaseRunner(this.module, this.schedulerProvider.get());
    }

    public CarwashPurchaseProgressModule_PurchaseRunnerFactory(CarwashPurchaseProgressModule module, Provider<Scheduler> schedulerProvider) {
        this.module = module;
        this.schedulerProvider = schedulerProvider;
    }

    public static CarwashPurchaseProgressModule_PurchaseRunnerFactory create(CarwashPurchaseProgressModule module, Provider<Scheduler> schedulerProvider) {
        return new CarwashPurchaseProgressModule_PurchaseRunnerFactory(module, schedulerProvider);
    }

    public static CarwashPurchaseRunner purchaseRunner(CarwashPurchaseProgressModule module, Scheduler scheduler) {
        // Null from the module fails with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.purchaseRunner(scheduler));
    }
}
