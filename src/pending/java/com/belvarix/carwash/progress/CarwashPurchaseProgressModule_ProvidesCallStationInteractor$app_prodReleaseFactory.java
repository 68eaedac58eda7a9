/*
 * Supplies a CallStationInteractor by combining the CarwashPurchaseProgressFragment and a
 * StationsDataManager, each fetched from its own provider, through the module's
 * providesCallStationInteractor$app_prodRelease method. get resolves both providers and delegates
 * to the static method of the same name, which wraps the module call in a null check.
 */
package com.belvarix.carwash.progress;

import com.belvarix.pelnotro.interactors.CallStationInteractor;
import com.belvarix.pelnotro.managers.StationsDataManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_ProvidesCallStationInteractor$app_prodReleaseFactory implements Factory<CallStationInteractor> {
    private final CarwashPurchaseProgressModule module;
    private final Provider<CarwashPurchaseProgressFragment> fragmentProvider;
    private final Provider<StationsDataManager> stationDataManagerProvider;

    public CarwashPurchaseProgressModule_ProvidesCallStationInteractor$app_prodReleaseFactory(CarwashPurchaseProgressModule module, Provider<CarwashPurchaseProgressFragment> fragmentProvider, Provider<StationsDataManager> stationDataManagerProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.stationDataManagerProvider = stationDataManagerProvider;
    }

    @Override
    public CallStationInteractor get() {
        // Providers are resolved in argument order, fragment first, then the stations manager;
        // both are fetched on every call, so this factory itself keeps no instance.
        return providesCallStationInteractor$app_prodRelease(this.module, this.fragmentProvider.get(), this.stationDataManagerProvider.get());
    }

    /**
     * create is equivalent to the constructor and stores the module and providers unchanged.
     */
    public static CarwashPurchaseProgressModule_ProvidesCallStationInteractor$app_prodReleaseFactory create(CarwashPurchaseProgressModule module, Provider<CarwashPurchaseProgressFragment> fragmentProvider, Provider<StationsDataManager> stationDataManagerProvider) {
        return new CarwashPurchaseProgressModule_ProvidesCallStationInteractor$app_prodReleaseFactory(module, fragmentProvider, stationDataManagerProvider);
    }

    public static CallStationInteractor providesCallStationInteractor$app_prodRelease(CarwashPurchaseProgressModule module, CarwashPurchaseProgressFragment fragment, StationsDataManager stationDataManager) {
        // A null interactor from the module raises NullPointerException here.
        return Preconditions.checkNotNullFromProvides(module.providesCallStationInteractor$app_prodRelease(fragment, stationDataManager));
    }
}
