/*
 * Supplies the FuelPurchaseTracker straight from the module. It takes no inputs, so get() simply
 * calls the static fuelPurchaseTracker, which calls the module and rejects a null result.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.observer.FuelPurchaseTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_FuelPurchaseTrackerFactory implements Factory<FuelPurchaseTracker> {
	private final FuelPurchaseProgressFragmentModule module;

	public FuelPurchaseProgressFragmentModule_FuelPurchaseTrackerFactory(FuelPurchaseProgressFragmentModule module) {
		this.module = module;
	}

	/**
	 * Asks the module on every call; this class keeps no tracker of its own.
	 */
	@Override
	public FuelPurchaseTracker get() {
		return fuelPurchaseTracker(module);
	}

	/**
	 * Takes only the module, because the module method needs no arguments.
	 */
	public static FuelPurchaseProgressFragmentModule_FuelPurchaseTrackerFactory create(
			FuelPurchaseProgressFragmentModule module) {
		return new FuelPurchaseProgressFragmentModule_FuelPurchaseTrackerFactory(module);
	}

	/**
	 * The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static FuelPurchaseTracker fuelPurchaseTracker(FuelPurchaseProgressFragmentModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.fuelPurchaseTracker());
	}
}
