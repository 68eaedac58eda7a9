/*
 * Supplies the io.reactivex Scheduler that the module's scheduler() returns. The factory holds no
 * providers, so get() depends only on the module instance.
 */
package com.belvarix.fuel.di;

import io.reactivex.Scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_SchedulerFactory implements Factory<Scheduler> {
  private final FuelPurchaseProgressFragmentModule module;

  public FuelPurchaseProgressFragmentModule_SchedulerFactory(
      FuelPurchaseProgressFragmentModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    // Every call goes back to the module, so whether one Scheduler is reused depends on the module
    // alone.
    return scheduler(module);
  }

  public static FuelPurchaseProgressFragmentModule_SchedulerFactory create(
      FuelPurchaseProgressFragmentModule module) {
    return new FuelPurchaseProgressFragmentModule_SchedulerFactory(module);
  }

  public static Scheduler scheduler(FuelPurchaseProgressFragmentModule instance) {
    // Returns exactly what the module's scheduler() gives, after Preconditions.checkNotNullFromProvides, with no thread choice made
    // here.
    return Preconditions.checkNotNullFromProvides(instance.scheduler());
  }
}
