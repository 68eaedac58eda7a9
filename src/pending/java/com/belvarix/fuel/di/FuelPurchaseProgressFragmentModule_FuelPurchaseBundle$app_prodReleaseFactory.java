/*
 * Supplies the FuelPurchaseBundle by passing the progress fragment to the module method of the
 * same name. get() resolves the fragment on each call and routes through the static method, so
 * both entry points share the same null check. Nothing beyond the module and the fragment provider
 * is stored.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.FuelPurchaseBundle;
import com.belvarix.fuel.FuelPurchaseProgressFragment;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_FuelPurchaseBundle$app_prodReleaseFactory implements Factory<FuelPurchaseBundle> {
	private final FuelPurchaseProgressFragmentModule module;
	/**
	 * Kept as a provider so the fragment is looked up only when a bundle is requested.
	 */
	private final Provider<FuelPurchaseProgressFragment> fragmentProvider;

	public FuelPurchaseProgressFragmentModule_FuelPurchaseBundle$app_prodReleaseFactory(FuelPurchaseProgressFragmentModule module,
			Provider<FuelPurchaseProgressFragment> fragmentProvider) {
		this.module = module;
		this.fragmentProvider = fragmentProvider;
	}

	/**
	 * Each call looks up the fragment and calls the module again; no bundle is cached in this
	 * class.
	 */
	@Override
	public FuelPurchaseBundle get() {
		return fuelPurchaseBundle$app_prodRelease(module, fragmentProvider.get());
	}

	/**
	 * Wraps the constructor; no provider is read here.
	 */
	public static FuelPurchaseProgressFragmentModule_FuelPurchaseBundle$app_prodReleaseFactory create(
			FuelPurchaseProgressFragmentModule module, Provider<FuelPurchaseProgressFragment> fragmentProvider) {
		return new FuelPurchaseProgressFragmentModule_FuelPurchaseBundle$app_prodReleaseFactory(module, fragmentProvider);
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static FuelPurchaseBundle fuelPurchaseBundle$app_prodRelease(
			FuelPurchaseProgressFragmentModule instance, FuelPurchaseProgressFragment fragment) {
		return Preconditions.checkNotNullFromProvides(instance.fuelPurchaseBundle$app_prodRelease(fragment));
	}
}
