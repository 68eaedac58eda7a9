/*
 * Produces a PaymentOrderable from the car wash payment service and CarwashOrderParams through the
 * module's paymentOrderable method. The params input is the output type of the OrderParams
 * factory, which derives it from the purchase bundle. get() resolves the service first, then the
 * params, and the static method rejects a null result.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.api.CarWashPaymentService;
import com.belvarix.payment.CarwashOrderParams;
import com.belvarix.payment.PaymentOrderable;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressModule_PaymentOrderableFactory implements Factory<PaymentOrderable> {
  private final CarwashPurchaseProgressModule module;

  private final Provider<CarWashPaymentService> apiProvider;

  private final Provider<CarwashOrderParams> paramsProvider;

  public CarwashPurchaseProgressModule_PaymentOrderableFactory(
      CarwashPurchaseProgressModule module, Provider<CarWashPaymentService> apiProvider,
      Provider<CarwashOrderParams> paramsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.paramsProvider = paramsProvider;
  }

  /**
   * Both providers are asked again on every call. Nothing is cached, so each call gets whatever
   * the module returns for the current params.
   */
  @Override 
  public PaymentOrderable get() {
    return paymentOrderable(module, apiProvider.get(), paramsProvider.get());
  }

  public static CarwashPurchaseProgressModule_PaymentOrderableFactory create(CarwashPurchaseProgressModule module,
      Provider<CarWashPaymentService> apiProvider, Provider<CarwashOrderParams> paramsProvider) {
    return new CarwashPurchaseProgressModule_PaymentOrderableFactory(module, apiProvider, paramsProvider);
  }

  /**
   * Throws a NullPointerException when the module returns null. The api and params arguments are
   * not checked here.
   */
  public static PaymentOrderable paymentOrderable(CarwashPurchaseProgressModule instance,
      CarWashPaymentService api, CarwashOrderParams params) {
    return Preconditions.checkNotNullFromProvides(instance.paymentOrderable(api, params));
  }
}
