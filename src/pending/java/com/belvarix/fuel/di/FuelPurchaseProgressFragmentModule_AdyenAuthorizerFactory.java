/*
 * Builds the AdyenAuthorizer from four inputs: the payment service, the purchase activity, an
 * ActivityResultHelper and a Card3DS1Authenticator. All four are held as providers and resolved
 * only inside get(). get() reaches the module only through the static adyenAuthorizer, which
 * passes the values on in order and rejects a null result.
 */
package com.belvarix.fuel.di;

import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator;
import com.belvarix.fuel.FuelPurchaseActivity;
import com.belvarix.payment.adyen.AdyenAuthorizer;
import com.priretia.payment.fuel.api.PaymentService;
import com.priretia.payment.util.ActivityResultHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This class caches nothing, so every get() returns whatever the module produces for that call.
 */
public final class FuelPurchaseProgressFragmentModule_AdyenAuthorizerFactory implements Factory<AdyenAuthorizer> {
	private final FuelPurchaseProgressFragmentModule module;
	private final Provider<PaymentService> apiProvider;
	private final Provider<FuelPurchaseActivity> activityProvider;
	private final Provider<ActivityResultHelper> activityResultHelperProvider;
	/**
	 * Each provider stays unresolved, so constructing this factory needs none of the four values
	 * to be available yet.
	 */
	private final Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider;

	public FuelPurchaseProgressFragmentModule_AdyenAuthorizerFactory(FuelPurchaseProgressFragmentModule module,
			Provider<PaymentService> apiProvider, Provider<FuelPurchaseActivity> activityProvider,
			Provider<ActivityResultHelper> activityResultHelperProvider,
			Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider) {
		this.module = module;
		this.apiProvider = apiProvider;
		this.activityProvider = activityProvider;
		this.activityResultHelperProvider = activityResultHelperProvider;
		this.card3DS1AuthenticatorProvider = card3DS1AuthenticatorProvider;
	}

	/**
	 * Java evaluates the arguments left to right: service, activity, helper, authenticator. If one
	 * of these providers throws, the later ones are never asked and the module is never called.
	 */
	@Override
	public AdyenAuthorizer get() {
		return adyenAuthorizer(module, apiProvider.get(), activityProvider.get(), activityResultHelperProvider.get(), card3DS1AuthenticatorProvider.get());
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides. The argument order
	 * must match the module method, which takes the service, activity, helper and authenticator in
	 * that order.
	 */
	public static AdyenAuthorizer adyenAuthorizer(FuelPurchaseProgressFragmentModule instance, PaymentService api,
			FuelPurchaseActivity activity, ActivityResultHelper activityResultHelper,
			Card3DS1Authenticator card3DS1Authenticator) {
		return Preconditions.checkNotNullFromProvides(instance.adyenAuthorizer(api, activity, activityResultHelper, card3DS1Authenticator));
	}

	/**
	 * Mirrors the constructor argument for argument and reads no provider.
	 */
	public static FuelPurchaseProgressFragmentModule_AdyenAuthorizerFactory create(FuelPurchaseProgressFragmentModule module,
			Provider<PaymentService> apiProvider, Provider<FuelPurchaseActivity> activityProvider,
			Provider<ActivityResultHelper> activityResultHelperProvider,
			Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider) {
		return new FuelPurchaseProgressFragmentModule_AdyenAuthorizerFactory(module, apiProvider, activityProvider, activityResultHelperProvider, card3DS1AuthenticatorProvider);
	}
}
