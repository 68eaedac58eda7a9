/*
 * Supplies the RxJava Scheduler that the module's scheduler method returns; it has no dependencies
 * of its own and matches the Provider<Scheduler> that the purchase runner factory takes.
 */
package com.belvarix.carwash.progress;

import io.reactivex.Scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_SchedulerFactory implements Factory<Scheduler> {
    private final CarwashPurchaseProgressModule module;

    public CarwashPurchaseProgressModule_SchedulerFactory(CarwashPurchaseProgressModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return scheduler(this.module);
    }

    public static CarwashPurchaseProgressModule_SchedulerFactory create(CarwashPurchaseProgressModule module) {
        return new CarwashPurchaseProgressModule_SchedulerFactory(module);
    }

    public static Scheduler scheduler(CarwashPurchaseProgressModule module) {
        // A null Scheduler from the module fails here with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.scheduler());
    }
}
