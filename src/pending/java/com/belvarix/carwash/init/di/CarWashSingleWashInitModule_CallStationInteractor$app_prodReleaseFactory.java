/*
 * Supplies CallStationInteractor instances by delegating to
 * CarWashSingleWashInitModule.callStationInteractor$app_prodRelease with a FragmentActivity and a
 * StationsDataManager. The instance get pulls both arguments from its providers and passes them,
 * with the stored module, to the static method. Callers that already hold the arguments can use
 * that static method directly. create is a static alternative to the constructor.
 */
package com.belvarix.carwash.init.di;

import androidx.fragment.app.FragmentActivity;

import com.belvarix.pelnotro.interactors.CallStationInteractor;
import com.belvarix.pelnotro.managers.StationsDataManager;

import javax.inject.Provider;

import inject.InstanceFactory;
import inject.NullChecks;

public final class CarWashSingleWashInitModule_CallStationInteractor$app_prodReleaseFactory implements InstanceFactory<CallStationInteractor> {
   private final CarWashSingleWashInitModule module;

   private final Provider<FragmentActivity> activityProvider;

   private final Provider<StationsDataManager> stationDataManagerProvider;

   public CarWashSingleWashInitModule_CallStationInteractor$app_prodReleaseFactory(
      CarWashSingleWashInitModule module, Provider<FragmentActivity> activityProvider,
      Provider<StationsDataManager> stationDataManagerProvider
   ) {
      this.module = module;
      this.activityProvider = activityProvider;
      this.stationDataManagerProvider = stationDataManagerProvider;
   }

   @Override
   public CallStationInteractor get() {
      // Both providers are asked on every call. Whether the interactor is shared or fresh is up to
      // the module method and the providers, not this class.
      return callStationInteractor$app_prodRelease(module, activityProvider.get(), stationDataManagerProvider.get());
   }

   public static CallStationInteractor callStationInteractor$app_prodRelease(
      CarWashSingleWashInitModule instance, FragmentActivity activity, StationsDataManager stationDataManager
   ) {
      // The module's return value goes through NullChecks.requireNonNull before it reaches the
      // caller.
      return NullChecks.requireNonNull(
         instance.callStationInteractor$app_prodRelease(activity, stationDataManager)
      );
   }

   public static CarWashSingleWashInitModule_CallStationInteractor$app_prodReleaseFactory create(
      CarWashSingleWashInitModule module, Provider<FragmentActivity> activityProvider,
      Provider<StationsDataManager> stationDataManagerProvider
   ) {
      return new CarWashSingleWashInitModule_CallStationInteractor$app_prodReleaseFactory(
         module, activityProvider, stationDataManagerProvider);
   }
}
