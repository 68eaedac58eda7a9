/*
 * Supplies a ShowWashbayOutOfOrderUseCase from a FragmentActivity, a CallStationInteractor and a
 * station id, by calling CarWashSingleWashInitModule.showWashbayOutOfOrderUseCase$app_prodRelease.
 * The interactor is the same type the CallStationInteractor factory produces. get resolves all
 * three providers and hands the values to the static method, which makes the module call.
 */
package com.belvarix.carwash.init.di;

import androidx.fragment.app.FragmentActivity;

import com.belvarix.carwash.ShowWashbayOutOfOrderUseCase;
import com.belvarix.pelnotro.interactors.CallStationInteractor;

import javax.inject.Provider;

import inject.InstanceFactory;
import inject.NullChecks;

public final class CarWashSingleWashInitModule_ShowWashbayOutOfOrderUseCase$app_prodReleaseFactory implements InstanceFactory<ShowWashbayOutOfOrderUseCase> {
   private final CarWashSingleWashInitModule module;

   private final Provider<FragmentActivity> activityProvider;

   private final Provider<CallStationInteractor> callStationInteractorProvider;

   /**
    * The id arrives boxed as Long from its provider but is passed on as a primitive long.
    */
   private final Provider<Long> stationIdProvider;

   public CarWashSingleWashInitModule_ShowWashbayOutOfOrderUseCase$app_prodReleaseFactory(
      CarWashSingleWashInitModule module, Provider<FragmentActivity> activityProvider,
      Provider<CallStationInteractor> callStationInteractorProvider, Provider<Long> stationIdProvider
   ) {
      this.module = module;
      this.activityProvider = activityProvider;
      this.callStationInteractorProvider = callStationInteractorProvider;
      this.stationIdProvider = stationIdProvider;
   }

   @Override
   public ShowWashbayOutOfOrderUseCase get() {
      // longValue() unboxes the id. If the provider returns null, this line throws
      // NullPointerException before the module is reached. For example, a provider yielding 42L
      // passes 42 to the module.
      return showWashbayOutOfOrderUseCase$app_prodRelease(module, activityProvider.get(), callStationInteractorProvider.get(), stationIdProvider.get().longValue());
   }

   public static CarWashSingleWashInitModule_ShowWashbayOutOfOrderUseCase$app_prodReleaseFactory create(
      CarWashSingleWashInitModule module, Provider<FragmentActivity> activityProvider,
      Provider<CallStationInteractor> callStationInteractorProvider, Provider<Long> stationIdProvider
   ) {
      return new CarWashSingleWashInitModule_ShowWashbayOutOfOrderUseCase$app_prodReleaseFactory(
         module, activityProvider, callStationInteractorProvider, stationIdProvider);
   }

   /**
    * stationId is primitive here, so callers of this static method cannot pass a missing id; a
    * caller holding a Long unboxes it first.
    */
   public static ShowWashbayOutOfOrderUseCase showWashbayOutOfOrderUseCase$app_prodRelease(
      CarWashSingleWashInitModule instance, FragmentActivity activity,
      CallStationInteractor callStationInteractor, long stationId
   ) {
      // The module's result goes through NullChecks.requireNonNull before being returned.
      return NullChecks.requireNonNull(
         instance.showWashbayOutOfOrderUseCase$app_prodRelease(activity, callStationInteractor, stationId));
   }
}
