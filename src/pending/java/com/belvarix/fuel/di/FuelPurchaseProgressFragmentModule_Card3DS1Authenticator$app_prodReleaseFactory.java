/*
 * Supplies the Card3DS1Authenticator by passing the purchase activity to the module method of the
 * same name. get() resolves the activity only when called and goes through the static method, so
 * direct callers and provider-based callers share the same null check. The class holds just the
 * module and the activity provider.
 */
package com.belvarix.fuel.di;

import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator;
import com.belvarix.fuel.FuelPurchaseActivity;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_Card3DS1Authenticator$app_prodReleaseFactory implements Factory<Card3DS1Authenticator> {
	private final FuelPurchaseProgressFragmentModule module;
	/**
	 * Holding the activity as a provider defers the lookup until an authenticator is actually
	 * requested.
	 */
	private final Provider<FuelPurchaseActivity> activityProvider;

	public FuelPurchaseProgressFragmentModule_Card3DS1Authenticator$app_prodReleaseFactory(FuelPurchaseProgressFragmentModule module,
			Provider<FuelPurchaseActivity> activityProvider) {
		this.module = module;
		this.activityProvider = activityProvider;
	}

	/**
	 * Every call fetches the activity again and calls the module again; no authenticator is kept
	 * here.
	 */
	@Override
	public Card3DS1Authenticator get() {
		return card3DS1Authenticator$app_prodRelease(module, activityProvider.get());
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static Card3DS1Authenticator card3DS1Authenticator$app_prodRelease(
			FuelPurchaseProgressFragmentModule instance, FuelPurchaseActivity activity) {
		return Preconditions.checkNotNullFromProvides(instance.card3DS1Authenticator$app_prodRelease(activity));
	}

	/**
	 * Only stores its arguments; no activity is looked up at creation.
	 */
	public static FuelPurchaseProgressFragmentModule_Card3DS1Authenticator$app_prodReleaseFactory create(
			FuelPurchaseProgressFragmentModule module, Provider<FuelPurchaseActivity> activityProvider) {
		return new FuelPurchaseProgressFragmentModule_Card3DS1Authenticator$app_prodReleaseFactory(module, activityProvider);
	}
}
