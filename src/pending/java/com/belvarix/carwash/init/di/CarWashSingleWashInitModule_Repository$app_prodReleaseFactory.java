/*
 * Provides a CarWashRepository by handing a CarWashPaymentService to
 * CarWashSingleWashInitModule.repository$app_prodRelease. get resolves the service from its
 * provider and forwards to the static method, which wraps the module call.
 */
package com.belvarix.carwash.init.di;

import com.belvarix.carwash.api.CarWashPaymentService;
import com.belvarix.carwash.init.domain.CarWashRepository;

import javax.inject.Provider;

import inject.InstanceFactory;
import inject.NullChecks;

public final class CarWashSingleWashInitModule_Repository$app_prodReleaseFactory implements InstanceFactory<CarWashRepository> {
   private final CarWashSingleWashInitModule module;

   private final Provider<CarWashPaymentService> carWashServiceProvider;

   public CarWashSingleWashInitModule_Repository$app_prodReleaseFactory(
      CarWashSingleWashInitModule module, Provider<CarWashPaymentService> carWashServiceProvider
   ) {
      this.module = module;
      this.carWashServiceProvider = carWashServiceProvider;
   }

   @Override
   public CarWashRepository get() {
      // The payment service is fetched anew on each get, and the module method runs again each
      // time; any reuse of the repository happens outside this class.
      return repository$app_prodRelease(module, carWashServiceProvider.get());
   }

   public static CarWashSingleWashInitModule_Repository$app_prodReleaseFactory create(
      CarWashSingleWashInitModule module, Provider<CarWashPaymentService> carWashServiceProvider
   ) {
      return new CarWashSingleWashInitModule_Repository$app_prodReleaseFactory(module, carWashServiceProvider);
   }

   public static CarWashRepository repository$app_prodRelease(
      CarWashSingleWashInitModule instance, CarWashPaymentService carWashService
   ) {
      // Whatever the module returns passes through NullChecks.requireNonNull before leaving this
      // method.
      return NullChecks.requireNonNull(instance.repository$app_prodRelease(carWashService));
   }
}
