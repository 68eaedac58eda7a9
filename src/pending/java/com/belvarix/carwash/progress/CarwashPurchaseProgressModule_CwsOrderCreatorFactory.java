/*
 * Builds a CwsConsumptionOrderCreator from a device id string and the car wash payment service by
 * calling the module's cwsOrderCreator method. get() reads both providers and forwards them to the
 * static cwsOrderCreator, which throws on a null result instead of returning it.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.api.CarWashPaymentService;
import com.belvarix.feature.cwc.payment.CwsConsumptionOrderCreator;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressModule_CwsOrderCreatorFactory implements Factory<CwsConsumptionOrderCreator> {
  private final CarwashPurchaseProgressModule module;

  /**
   * A plain String provider. The binding decides which string is supplied, and it is read again on
   * each get().
   */
  private final Provider<String> deviceIdProvider;

  private final Provider<CarWashPaymentService> carWashServiceProvider;

  public CarwashPurchaseProgressModule_CwsOrderCreatorFactory(CarwashPurchaseProgressModule module,
      Provider<String> deviceIdProvider, Provider<CarWashPaymentService> carWashServiceProvider) {
    this.module = module;
    this.deviceIdProvider = deviceIdProvider;
    this.carWashServiceProvider = carWashServiceProvider;
  }

  @Override 
  public CwsConsumptionOrderCreator get() {
    return cwsOrderCreator(module, deviceIdProvider.get(), carWashServiceProvider.get());
  }

  public static CarwashPurchaseProgressModule_CwsOrderCreatorFactory create(CarwashPurchaseProgressModule module,
      Provider<String> deviceIdProvider, Provider<CarWashPaymentService> carWashServiceProvider) {
    return new CarwashPurchaseProgressModule_CwsOrderCreatorFactory(module, deviceIdProvider, carWashServiceProvider);
  }

  /**
   * A null deviceId is passed through unchecked; only the module's return value is checked for
   * null.
   */
  public static CwsConsumptionOrderCreator cwsOrderCreator(CarwashPurchaseProgressModule instance,
      String deviceId, CarWashPaymentService carWashService) {
    return Preconditions.checkNotNullFromProvides(instance.cwsOrderCreator(deviceId, carWashService));
  }
}
