/*
 * Supplies a CarWashConsumptionProxyDataHandler straight from the purchase activity module, with
 * no other inputs. get() forwards to the static helper, which calls the module method and
 * null-checks the result.
 */
package com.belvarix.carwash;

import com.belvarix.carwash.proxy.CarWashConsumptionProxyDataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory implements Factory<CarWashConsumptionProxyDataHandler> {
  private final CarwashPurchaseActivityModule module;

  public CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory(
      CarwashPurchaseActivityModule module) {
    this.module = module;
  }

  /**
   * Each call invokes the module method again, so whether the same handler comes back is decided
   * by the module, not by this class.
   */
  @Override
  public CarWashConsumptionProxyDataHandler get() {
    return carWashConsumptionProxyDataHandler(module);
  }

  public static CarWashConsumptionProxyDataHandler carWashConsumptionProxyDataHandler(
      CarwashPurchaseActivityModule instance) {
    // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.carWashConsumptionProxyDataHandler());
  }

  /**
   * The module passed here is the only state the factory keeps.
   */
  public static CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory create(
      CarwashPurchaseActivityModule module) {
    return new CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory(module);
  }
}
