/*
 * Produces the ActivityResultHelper for the fuel purchase progress fragment by passing the
 * fragment from its provider to the module method of the same name. get() resolves the fragment
 * each time it is called and goes through the static method, so the direct path and the provider
 * path apply the same null check.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.FuelPurchaseProgressFragment;
import com.priretia.payment.util.ActivityResultHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_ActivityResultHelper$app_prodReleaseFactory implements Factory<ActivityResultHelper> {
	private final FuelPurchaseProgressFragmentModule module;
	/**
	 * The fragment provider is held unresolved, so building this factory does not need the
	 * fragment to exist yet.
	 */
	private final Provider<FuelPurchaseProgressFragment> fragmentProvider;

	public FuelPurchaseProgressFragmentModule_ActivityResultHelper$app_prodReleaseFactory(FuelPurchaseProgressFragmentModule module,
			Provider<FuelPurchaseProgressFragment> fragmentProvider) {
		this.module = module;
		this.fragmentProvider = fragmentProvider;
	}

	/**
	 * Each call looks up the fragment again and calls the module again; no result is held between
	 * calls.
	 */
	@Override
	public ActivityResultHelper get() {
		return activityResultHelper$app_prodRelease(module, fragmentProvider.get());
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static ActivityResultHelper activityResultHelper$app_prodRelease(
			FuelPurchaseProgressFragmentModule instance, FuelPurchaseProgressFragment fragment) {
		return Preconditions.checkNotNullFromProvides(instance.activityResultHelper$app_prodRelease(fragment));
	}

	/**
	 * Stores the module and the provider only; nothing is resolved here.
	 */
	public static FuelPurchaseProgressFragmentModule_ActivityResultHelper$app_prodReleaseFactory create(
			FuelPurchaseProgressFragmentModule module, Provider<FuelPurchaseProgressFragment> fragmentProvider) {
		return new FuelPurchaseProgressFragmentModule_ActivityResultHelper$app_prodReleaseFactory(module, fragmentProvider);
	}
}
