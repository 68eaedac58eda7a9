/*
 * Supplies a CarwashPurchasePersistor by giving a Storage and the CarwashPurchaseBundle to the
 * module's purchasePersistor method. Both are fetched from providers inside get, and the static
 * purchasePersistor method performs the module call and a non-null check.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.CarwashPurchaseBundle;
import com.belvarix.carwash.progress.observer.CarwashPurchasePersistor;
import com.belvarix.util.Storage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_PurchasePersistorFactory implements Factory<CarwashPurchasePersistor> {
    private final CarwashPurchaseProgressModule module;
    /**
     * Supplies the Storage the module receives for building the persistor.
     */
    private final Provider<Storage> storageProvider;
    private final Provider<CarwashPurchaseBundle> bundleProvider;

    public CarwashPurchaseProgressModule_PurchasePersistorFactory(CarwashPurchaseProgressModule module, Provider<Storage> storageProvider, Provider<CarwashPurchaseBundle> bundleProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
        this.bundleProvider = bundleProvider;
    }

    @Override
    public CarwashPurchasePersistor get() {
        // Nothing is cached here; each get fetches storage and bundle again and calls the module
        // again.
        return purchasePersistor(this.module, this.storageProvider.get(), this.bundleProvider.get());
    }

    public static CarwashPurchaseProgressModule_PurchasePersistorFactory create(CarwashPurchaseProgressModule module, Provider<Storage> storageProvider, Provider<CarwashPurchaseBundle> bundleProvider) {
        return new CarwashPurchaseProgressModule_PurchasePersistorFactory(module, storageProvider, bundleProvider);
    }

    public static CarwashPurchasePersistor purchasePersistor(CarwashPurchaseProgressModule module, Storage storage, CarwashPurchaseBundle bundle) {
        // A null persistor triggers NullPointerException rather than being injected.
        return Preconditions.checkNotNullFromProvides(module.purchasePersistor(storage, bundle));
    }
}
