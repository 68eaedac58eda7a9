package com.belvarix.fuel.di;

import com.belvarix.fuel.observer.FuelPurchaseTracker;

import wt.c_2;
import wt.f_2;

/**
 * Provides a FuelPurchaseTracker; it needs no dependencies beyond the module.
 */
public final class FuelPurchaseProgressFragmentModule_FuelPurchaseTrackerFactory implements c_2<FuelPurchaseTracker> {
	private final FuelPurchaseProgressFragmentModule module;

	public FuelPurchaseProgressFragmentModule_FuelPurchaseTrackerFactory(FuelPurchaseProgressFragmentModule module) {
		this.module = module;
	}

	@Override
	public FuelPurchaseTracker get() {
		return fuelPurchaseTracker(module);
	}

	public static FuelPurchaseProgressFragmentModule_FuelPurchaseTrackerFactory create(
			FuelPurchaseProgressFragmentModule module) {
		return new FuelPurchaseProgressFragmentModule_FuelPurchaseTrackerFactory(module);
	}

	/**
	 * The module result is passed through f_2.e before it is returned.
	 */
	public static FuelPurchaseTracker fuelPurchaseTracker(FuelPurchaseProgressFragmentModule instance) {
		return f_2.e(instance.fuelPurchaseTracker());
	}
}
