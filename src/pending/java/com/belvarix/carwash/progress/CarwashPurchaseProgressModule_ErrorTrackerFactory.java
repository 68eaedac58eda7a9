/*
 * Provides the CarWashPurchaseErrorTracker that the module's errorTracker method builds around the
 * progress fragment. get() obtains the fragment and forwards it, with the stored module, to the
 * static errorTracker, where a null result is rejected.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.progress.observer.CarWashPurchaseErrorTracker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressModule_ErrorTrackerFactory implements Factory<CarWashPurchaseErrorTracker> {
  private final CarwashPurchaseProgressModule module;

  private final Provider<CarwashPurchaseProgressFragment> fragmentProvider;

  public CarwashPurchaseProgressModule_ErrorTrackerFactory(CarwashPurchaseProgressModule module,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  /**
   * The fragment must be available from its provider whenever the tracker is requested.
   */
  @Override 
  public CarWashPurchaseErrorTracker get() {
    return errorTracker(module, fragmentProvider.get());
  }

  public static CarwashPurchaseProgressModule_ErrorTrackerFactory create(CarwashPurchaseProgressModule module,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider) {
    return new CarwashPurchaseProgressModule_ErrorTrackerFactory(module, fragmentProvider);
  }

  /**
   * A null tracker from the module becomes a NullPointerException rather than a null return.
   */
  public static CarWashPurchaseErrorTracker errorTracker(CarwashPurchaseProgressModule instance,
      CarwashPurchaseProgressFragment fragment) {
    return Preconditions.checkNotNullFromProvides(instance.errorTracker(fragment));
  }
}
