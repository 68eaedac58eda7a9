/*
 * Supplies a CwsConsumptionOrderVerifier built by the module's cwsOrderVerifier method from the
 * car wash payment service. It follows the same path as the order creator factory but needs no
 * device id.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.api.CarWashPaymentService;
import com.belvarix.feature.cwc.payment.CwsConsumptionOrderVerifier;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressModule_CwsOrderVerifierFactory implements Factory<CwsConsumptionOrderVerifier> {
  private final CarwashPurchaseProgressModule module;

  private final Provider<CarWashPaymentService> carWashServiceProvider;

  public CarwashPurchaseProgressModule_CwsOrderVerifierFactory(
      CarwashPurchaseProgressModule module, Provider<CarWashPaymentService> carWashServiceProvider) {
    this.module = module;
    this.carWashServiceProvider = carWashServiceProvider;
  }

  /**
   * Resolves the service provider on every call, so the module is asked for a verifier each time
   * this factory is used.
   */
  @Override 
  public CwsConsumptionOrderVerifier get() {
    return cwsOrderVerifier(module, carWashServiceProvider.get());
  }

  public static CarwashPurchaseProgressModule_CwsOrderVerifierFactory create(CarwashPurchaseProgressModule module,
      Provider<CarWashPaymentService> carWashServiceProvider) {
    return new CarwashPurchaseProgressModule_CwsOrderVerifierFactory(module, carWashServiceProvider);
  }

  /**
   * Throws a NullPointerException if the module returns null.
   */
  public static CwsConsumptionOrderVerifier cwsOrderVerifier(CarwashPurchaseProgressModule instance,
      CarWashPaymentService carWashService) {
    return Preconditions.checkNotNullFromProvides(instance.cwsOrderVerifier(carWashService));
  }
}
