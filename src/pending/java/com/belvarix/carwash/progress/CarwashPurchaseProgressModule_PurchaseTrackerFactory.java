/*
 * Supplies a CarwashPurchaseTracker from the module's purchaseTracker method, which takes no
 * dependencies, so the factory holds only the module.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.progress.observer.CarwashPurchaseTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_PurchaseTrackerFactory implements Factory<CarwashPurchaseTracker> {
    private final CarwashPurchaseProgressModule module;

    public CarwashPurchaseProgressModule_PurchaseTrackerFactory(CarwashPurchaseProgressModule module) {
        this.module = module;
    }

    @Override
    public CarwashPurchaseTracker get() {
        // Each get calls the module again; this factory keeps no instance between calls.
        return purchaseTracker(this.module);
    }

    public static CarwashPurchaseProgressModule_PurchaseTrackerFactory create(CarwashPurchaseProgressModule module) {
        return new CarwashPurchaseProgressModule_PurchaseTrackerFactory(module);
    }

    public static CarwashPurchaseTracker purchaseTracker(CarwashPurchaseProgressModule module) {
        // A null tracker raises NullPointerException here.
        return Preconditions.checkNotNullFromProvides(module.purchaseTracker());
    }
}
