/*
 * Supplies the FuelPurchasePersistor by giving the module a Storage and the FuelPurchaseBundle.
 * Both are resolved from their providers only when get() runs and then handed to the static
 * fuelPurchasePersistor. That method calls the module and throws if the module returns null.
 * create() is the static form of the constructor.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.FuelPurchaseBundle;
import com.belvarix.fuel.observer.FuelPurchasePersistor;
import com.belvarix.util.Storage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_FuelPurchasePersistorFactory implements Factory<FuelPurchasePersistor> {
	private final FuelPurchaseProgressFragmentModule module;
	private final Provider<Storage> storageProvider;
	/**
	 * Storage and bundle are kept as separate providers, so neither is looked up until a persistor
	 * is requested.
	 */
	private final Provider<FuelPurchaseBundle> bundleProvider;

	public FuelPurchaseProgressFragmentModule_FuelPurchasePersistorFactory(FuelPurchaseProgressFragmentModule module,
			Provider<Storage> storageProvider, Provider<FuelPurchaseBundle> bundleProvider) {
		this.module = module;
		this.storageProvider = storageProvider;
		this.bundleProvider = bundleProvider;
	}

	/**
	 * Storage is resolved before the bundle on every call, and no persistor is kept between calls.
	 */
	@Override
	public FuelPurchasePersistor get() {
		return fuelPurchasePersistor(module, storageProvider.get(), bundleProvider.get());
	}

	/**
	 * Only stores its arguments; nothing is resolved at creation.
	 */
	public static FuelPurchaseProgressFragmentModule_FuelPurchasePersistorFactory create(FuelPurchaseProgressFragmentModule module,
			Provider<Storage> storageProvider, Provider<FuelPurchaseBundle> bundleProvider) {
		return new FuelPurchaseProgressFragmentModule_FuelPurchasePersistorFactory(module, storageProvider, bundleProvider);
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static FuelPurchasePersistor fuelPurchasePersistor(FuelPurchaseProgressFragmentModule instance,
			Storage storage, FuelPurchaseBundle bundle) {
		return Preconditions.checkNotNullFromProvides(instance.fuelPurchasePersistor(storage, bundle));
	}
}
