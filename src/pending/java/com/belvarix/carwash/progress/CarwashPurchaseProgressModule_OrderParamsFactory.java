/*
 * Turns the CarwashPurchaseBundle into CarwashOrderParams through the module's orderParams method.
 * The result is the input type of the PaymentOrderable factory, so the bundle factory, this one
 * and that one form a chain when bound together.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.CarwashPurchaseBundle;
import com.belvarix.payment.CarwashOrderParams;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressModule_OrderParamsFactory implements Factory<CarwashOrderParams> {
  private final CarwashPurchaseProgressModule module;

  private final Provider<CarwashPurchaseBundle> bundleProvider;

  public CarwashPurchaseProgressModule_OrderParamsFactory(CarwashPurchaseProgressModule module,
      Provider<CarwashPurchaseBundle> bundleProvider) {
    this.module = module;
    this.bundleProvider = bundleProvider;
  }

  /**
   * The bundle provider is asked on each call. A null params result throws a NullPointerException
   * inside orderParams.
   */
  @Override 
  public CarwashOrderParams get() {
    return orderParams(module, bundleProvider.get());
  }

  public static CarwashPurchaseProgressModule_OrderParamsFactory create(CarwashPurchaseProgressModule module,
      Provider<CarwashPurchaseBundle> bundleProvider) {
    return new CarwashPurchaseProgressModule_OrderParamsFactory(module, bundleProvider);
  }

  public static CarwashOrderParams orderParams(CarwashPurchaseProgressModule instance,
      CarwashPurchaseBundle bundle) {
    return Preconditions.checkNotNullFromProvides(instance.orderParams(bundle));
  }
}
