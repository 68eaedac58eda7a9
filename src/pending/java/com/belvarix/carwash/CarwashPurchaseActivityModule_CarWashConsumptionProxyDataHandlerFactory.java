package com.belvarix.carwash;

import com.belvarix.carwash.proxy.CarWashConsumptionProxyDataHandler;

import wt.c_2;
import wt.f_2;

/**
 * Produces the proxy data handler from the module alone, with no other inputs.
 */
public final class CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory implements c_2<CarWashConsumptionProxyDataHandler> {
  private final CarwashPurchaseActivityModule module;

  public CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory(
      CarwashPurchaseActivityModule module) {
    this.module = module;
  }

  @Override
  public CarWashConsumptionProxyDataHandler get() {
    // Every get calls the module again, so scoping, if any, has to come from the component.
    return carWashConsumptionProxyDataHandler(module);
  }

  public static CarWashConsumptionProxyDataHandler carWashConsumptionProxyDataHandler(
      CarwashPurchaseActivityModule instance) {
    // The module result is passed through f_2.e before it is returned.
    return f_2.e(instance.carWashConsumptionProxyDataHandler());
  }

  public static CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory create(
      CarwashPurchaseActivityModule module) {
    return new CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory(module);
  }
}
