/*
 * Supplies a PaymentVerifable that the module builds from a single PaymentService, which is
 * fetched from its provider on each get() call.
 */
package com.belvarix.fuel.di;

import com.belvarix.payment.PaymentVerifable;
import com.priretia.payment.fuel.api.PaymentService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_PaymentVerifableFactory implements Factory<PaymentVerifable> {
  private final FuelPurchaseProgressFragmentModule module;

  private final Provider<PaymentService> apiProvider;

  /**
   * Stores the module and the provider only; the service is not requested until get().
   */
  public FuelPurchaseProgressFragmentModule_PaymentVerifableFactory(
      FuelPurchaseProgressFragmentModule module, Provider<PaymentService> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public PaymentVerifable get() {
    // apiProvider is asked again on each call, so the module receives whatever PaymentService that
    // provider returns at that moment.
    return paymentVerifable(module, apiProvider.get());
  }

  public static FuelPurchaseProgressFragmentModule_PaymentVerifableFactory create(
      FuelPurchaseProgressFragmentModule module, Provider<PaymentService> apiProvider) {
    return new FuelPurchaseProgressFragmentModule_PaymentVerifableFactory(module, apiProvider);
  }

  public static PaymentVerifable paymentVerifable(FuelPurchaseProgressFragmentModule instance,
      PaymentService apiProvider) {
    // The module's result goes through Preconditions.checkNotNullFromProvides, the same as in the other factories of this module.
    return Preconditions.checkNotNullFromProvides(instance.paymentVerifable(apiProvider));
  }
}
