/*
 * Supplies FuelPurchaseViewModel by asking FuelPurchaseActivityModule to build it from the
 * purchase activity and a MemberContentAccess. get() resolves both providers only when it is
 * called and hands the values to the static fuelPurchaseViewModel. That static method calls the
 * module and throws a NullPointerException if the module returns null. create() is the constructor
 * in static form.
 */
package com.belvarix.fuel.di;

import com.belvarix.pelnotro.feature.extra.MemberContentAccess;
import com.belvarix.fuel.FuelPurchaseActivity;
import com.belvarix.fuel.FuelPurchaseViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseActivityModule_FuelPurchaseViewModelFactory implements Factory<FuelPurchaseViewModel> {
	private final FuelPurchaseActivityModule module;
	private final Provider<FuelPurchaseActivity> activityProvider;
	private final Provider<MemberContentAccess> memberContentAccessProvider;

	public FuelPurchaseActivityModule_FuelPurchaseViewModelFactory(FuelPurchaseActivityModule module,
			Provider<FuelPurchaseActivity> activityProvider, Provider<MemberContentAccess> memberContentAccessProvider) {
		this.module = module;
		this.activityProvider = activityProvider;
		this.memberContentAccessProvider = memberContentAccessProvider;
	}

	/**
	 * The activity provider is read before the member content access provider on every call. No
	 * instance is kept, so each call asks the module again.
	 */
	@Override
	public FuelPurchaseViewModel get() {
		return fuelPurchaseViewModel(module, activityProvider.get(), memberContentAccessProvider.get());
	}

	/**
	 * Only stores its arguments; no provider is read until get() runs.
	 */
	public static FuelPurchaseActivityModule_FuelPurchaseViewModelFactory create(FuelPurchaseActivityModule module,
			Provider<FuelPurchaseActivity> activityProvider, Provider<MemberContentAccess> memberContentAccessProvider) {
		return new FuelPurchaseActivityModule_FuelPurchaseViewModelFactory(module, activityProvider, memberContentAccessProvider);
	}

	/**
	 * Static entry point so callers holding plain instances can skip the providers; the result
	 * passes through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static FuelPurchaseViewModel fuelPurchaseViewModel(FuelPurchaseActivityModule instance,
			FuelPurchaseActivity activity, MemberContentAccess memberContentAccess) {
		return Preconditions.checkNotNullFromProvides(instance.fuelPurchaseViewModel(activity, memberContentAccess));
	}
}
