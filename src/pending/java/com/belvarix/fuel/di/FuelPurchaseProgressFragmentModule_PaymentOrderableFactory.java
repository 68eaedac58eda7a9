/*
 * Supplies a PaymentOrderable by passing a PaymentService and FuelOrderParams, taken from two
 * providers, to the module's paymentOrderable method. The result goes through
 * Preconditions.checkNotNullFromProvides before it is returned.
 */
package com.belvarix.fuel.di;

import com.belvarix.payment.FuelOrderParams;
import com.belvarix.payment.PaymentOrderable;
import com.priretia.payment.fuel.api.PaymentService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_PaymentOrderableFactory implements Factory<PaymentOrderable> {
  private final FuelPurchaseProgressFragmentModule module;

  private final Provider<PaymentService> apiProvider;

  private final Provider<FuelOrderParams> paramsProvider;

  public FuelPurchaseProgressFragmentModule_PaymentOrderableFactory(
      FuelPurchaseProgressFragmentModule module, Provider<PaymentService> apiProvider,
      Provider<FuelOrderParams> paramsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.paramsProvider = paramsProvider;
  }

  @Override
  public PaymentOrderable get() {
    // Both providers are queried on every call, the service first and then the params; nothing is
    // cached between calls.
    return paymentOrderable(module, apiProvider.get(), paramsProvider.get());
  }

  public static FuelPurchaseProgressFragmentModule_PaymentOrderableFactory create(
      FuelPurchaseProgressFragmentModule module, Provider<PaymentService> apiProvider,
      Provider<FuelOrderParams> paramsProvider) {
    return new FuelPurchaseProgressFragmentModule_PaymentOrderableFactory(module, apiProvider, paramsProvider);
  }

  /**
   * Can be used without a factory instance when the service and params are already at hand; the
   * parameter names end in Provider, but they take plain values.
   */
  public static PaymentOrderable paymentOrderable(FuelPurchaseProgressFragmentModule instance,
      PaymentService apiProvider, FuelOrderParams paramsProvider) {
    return Preconditions.checkNotNullFromProvides(instance.paymentOrderable(apiProvider, paramsProvider));
  }
}
