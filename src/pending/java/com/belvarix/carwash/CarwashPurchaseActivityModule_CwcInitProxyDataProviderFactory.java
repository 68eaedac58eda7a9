/*
 * Supplies a CwcInitProxyDataProvider that the purchase activity module builds from a
 * CarWashConsumptionProxyDataHandler. get() resolves the handler, then the static helper passes it
 * to the module method and null-checks the result.
 */
package com.belvarix.carwash;

import com.belvarix.carwash.proxy.CarWashConsumptionProxyDataHandler;
import com.belvarix.feature.cwc.ui.init.ui.CwcInitProxyDataProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_CwcInitProxyDataProviderFactory implements Factory<CwcInitProxyDataProvider> {
  private final CarwashPurchaseActivityModule module;

  /**
   * Yields the handler that the module turns into the data provider. It is the same type that
   * CarwashPurchaseActivityModule_CarWashConsumptionProxyDataHandlerFactory supplies.
   */
  private final Provider<CarWashConsumptionProxyDataHandler> carWashConsumptionProxyDataHandlerProvider;

  public CarwashPurchaseActivityModule_CwcInitProxyDataProviderFactory(
      CarwashPurchaseActivityModule module,
      Provider<CarWashConsumptionProxyDataHandler> carWashConsumptionProxyDataHandlerProvider) {
    this.module = module;
    this.carWashConsumptionProxyDataHandlerProvider = carWashConsumptionProxyDataHandlerProvider;
  }

  /**
   * The handler is resolved before the module call on every invocation, and nothing is cached in
   * this factory.
   */
  @Override
  public CwcInitProxyDataProvider get() {
    return cwcInitProxyDataProvider(module, carWashConsumptionProxyDataHandlerProvider.get());
  }

  /**
   * Returns a new factory on each call and stores the module and provider exactly as given.
   */
  public static CarwashPurchaseActivityModule_CwcInitProxyDataProviderFactory create(
      CarwashPurchaseActivityModule module,
      Provider<CarWashConsumptionProxyDataHandler> carWashConsumptionProxyDataHandlerProvider) {
    return new CarwashPurchaseActivityModule_CwcInitProxyDataProviderFactory(module, carWashConsumptionProxyDataHandlerProvider);
  }

  public static CwcInitProxyDataProvider cwcInitProxyDataProvider(
      CarwashPurchaseActivityModule instance,
      CarWashConsumptionProxyDataHandler carWashConsumptionProxyDataHandler) {
    // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.cwcInitProxyDataProvider(carWashConsumptionProxyDataHandler));
  }
}
