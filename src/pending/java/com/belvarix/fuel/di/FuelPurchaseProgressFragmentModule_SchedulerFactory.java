package com.belvarix.fuel.di;

import io.reactivex.Scheduler;

import wt.c_2;
import wt.f_2;

/**
 * Factory for the module's Scheduler. It takes no providers and simply delegates each get() call
 * to the module.
 */
public final class FuelPurchaseProgressFragmentModule_SchedulerFactory implements c_2<Scheduler> {
  private final FuelPurchaseProgressFragmentModule module;

  public FuelPurchaseProgressFragmentModule_SchedulerFactory(
      FuelPurchaseProgressFragmentModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return scheduler(module);
  }

  public static FuelPurchaseProgressFragmentModule_SchedulerFactory create(
      FuelPurchaseProgressFragmentModule module) {
    return new FuelPurchaseProgressFragmentModule_SchedulerFactory(module);
  }

  public static Scheduler scheduler(FuelPurchaseProgressFragmentModule instance) {
    // Returns exactly what the module's scheduler() gives, after f_2.e, with no thread choice made
    // here.
    return f_2.e(instance.scheduler());
  }
}
