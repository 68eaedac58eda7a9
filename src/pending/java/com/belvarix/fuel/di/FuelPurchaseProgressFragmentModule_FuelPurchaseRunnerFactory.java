/*
 * Supplies the FuelPurchaseRunner by passing an RxJava Scheduler to the module method of the same
 * name. get() resolves the scheduler only when called and goes through the static
 * fuelPurchaseRunner, so direct and provider-based callers share one null check.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.observer.FuelPurchaseRunner;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_FuelPurchaseRunnerFactory implements Factory<FuelPurchaseRunner> {
	private final FuelPurchaseProgressFragmentModule module;
	/**
	 * The scheduler is held as a provider; which Scheduler arrives depends on how the provider is
	 * bound.
	 */
	private final Provider<Scheduler> schedulerProvider;

	public FuelPurchaseProgressFragmentModule_FuelPurchaseRunnerFactory(FuelPurchaseProgressFragmentModule module,
			Provider<Scheduler> schedulerProvider) {
		this.module = module;
		this.schedulerProvider = schedulerProvider;
	}

	/**
	 * Each call asks the provider for a scheduler and calls the module again; no runner is cached.
	 */
	@Override
	public FuelPurchaseRunner get() {
		return fuelPurchaseRunner(module, schedulerProvider.get());
	}

	public static FuelPurchaseProgressFragmentModule_FuelPurchaseRunnerFactory create(FuelPurchaseProgressFragmentModule module,
			Provider<Scheduler> schedulerProvider) {
		return new FuelPurchaseProgressFragmentModule_FuelPurchaseRunnerFactory(module, schedulerProvider);
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static FuelPurchaseRunner fuelPurchaseRunner(FuelPurchaseProgressFragmentModule instance,
			Scheduler scheduler) {
		return Preconditions.checkNotNullFromProvides(instance.fuelPurchaseRunner(scheduler));
	}
}
