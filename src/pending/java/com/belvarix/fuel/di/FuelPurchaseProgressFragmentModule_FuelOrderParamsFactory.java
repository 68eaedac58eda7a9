/*
 * Supplies FuelOrderParams by giving the module both the progress fragment and the
 * FuelPurchaseBundle. Both inputs stay behind providers until get() runs, and get() then hands
 * them to the static fuelOrderParams. That method calls the module and rejects a null result.
 * create() is the static form of the constructor.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.FuelPurchaseBundle;
import com.belvarix.fuel.FuelPurchaseProgressFragment;
import com.belvarix.payment.FuelOrderParams;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_FuelOrderParamsFactory implements Factory<FuelOrderParams> {
	private final FuelPurchaseProgressFragmentModule module;
	private final Provider<FuelPurchaseProgressFragment> fragmentProvider;
	/**
	 * The bundle arrives through its own provider, apart from the fragment, so the two are
	 * resolved independently.
	 */
	private final Provider<FuelPurchaseBundle> bundleProvider;

	public FuelPurchaseProgressFragmentModule_FuelOrderParamsFactory(FuelPurchaseProgressFragmentModule module,
			Provider<FuelPurchaseProgressFragment> fragmentProvider, Provider<FuelPurchaseBundle> bundleProvider) {
		this.module = module;
		this.fragmentProvider = fragmentProvider;
		this.bundleProvider = bundleProvider;
	}

	/**
	 * The fragment provider is read before the bundle provider. If the fragment lookup throws, the
	 * bundle is never requested and the module is never called.
	 */
	@Override
	public FuelOrderParams get() {
		return fuelOrderParams(module, fragmentProvider.get(), bundleProvider.get());
	}

	/**
	 * Only stores the three arguments; nothing is resolved at creation.
	 */
	public static FuelPurchaseProgressFragmentModule_FuelOrderParamsFactory create(FuelPurchaseProgressFragmentModule module,
			Provider<FuelPurchaseProgressFragment> fragmentProvider, Provider<FuelPurchaseBundle> bundleProvider) {
		return new FuelPurchaseProgressFragmentModule_FuelOrderParamsFactory(module, fragmentProvider, bundleProvider);
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static FuelOrderParams fuelOrderParams(FuelPurchaseProgressFragmentModule instance,
			FuelPurchaseProgressFragment fragment, FuelPurchaseBundle fuelPurchaseBundle) {
		return Preconditions.checkNotNullFromProvides(instance.fuelOrderParams(fragment, fuelPurchaseBundle));
	}
}
