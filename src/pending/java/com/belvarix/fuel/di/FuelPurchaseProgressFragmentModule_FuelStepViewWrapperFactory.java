/*
 * Supplies the FuelStepViewWrapper by passing the purchase activity to the module method of the
 * same name. get() resolves the activity at call time and goes through the static method, so both
 * entry points apply the same null check.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.FuelPurchaseActivity;
import com.belvarix.fuel.FuelStepViewWrapper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_FuelStepViewWrapperFactory implements Factory<FuelStepViewWrapper> {
	private final FuelPurchaseProgressFragmentModule module;
	/**
	 * The activity is held as a provider, so it is looked up only when a wrapper is requested.
	 */
	private final Provider<FuelPurchaseActivity> activityProvider;

	public FuelPurchaseProgressFragmentModule_FuelStepViewWrapperFactory(FuelPurchaseProgressFragmentModule module,
			Provider<FuelPurchaseActivity> activityProvider) {
		this.module = module;
		this.activityProvider = activityProvider;
	}

	/**
	 * Every call looks up the activity and calls the module again; no wrapper is kept between
	 * calls.
	 */
	@Override
	public FuelStepViewWrapper get() {
		return fuelStepViewWrapper(module, activityProvider.get());
	}

	/**
	 * Only stores the module and the provider.
	 */
	public static FuelPurchaseProgressFragmentModule_FuelStepViewWrapperFactory create(
			FuelPurchaseProgressFragmentModule module, Provider<FuelPurchaseActivity> activityProvider) {
		return new FuelPurchaseProgressFragmentModule_FuelStepViewWrapperFactory(module, activityProvider);
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static FuelStepViewWrapper fuelStepViewWrapper(FuelPurchaseProgressFragmentModule instance,
			FuelPurchaseActivity activity) {
		return Preconditions.checkNotNullFromProvides(instance.fuelStepViewWrapper(activity));
	}
}
