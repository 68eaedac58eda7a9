/*
 * Supplies the FuelPurchase by handing the module three values: the payment service, a Payment and
 * the FuelPurchaseBundle. All three stay behind providers until get() runs. get() then passes
 * them, in that order, to the static fuelPurchase, which calls the module and rejects a null
 * result.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.FuelPurchase;
import com.belvarix.fuel.FuelPurchaseBundle;
import com.belvarix.payment.Payment;
import com.priretia.payment.fuel.api.PaymentService;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_FuelPurchaseFactory implements Factory<FuelPurchase> {
	private final FuelPurchaseProgressFragmentModule module;
	private final Provider<PaymentService> apiProvider;
	/**
	 * The Payment and the bundle come from separate providers, so each is resolved on its own at
	 * call time.
	 */
	private final Provider<Payment> paymentProvider;
	private final Provider<FuelPurchaseBundle> bundleProvider;

	public FuelPurchaseProgressFragmentModule_FuelPurchaseFactory(FuelPurchaseProgressFragmentModule module,
			Provider<PaymentService> apiProvider, Provider<Payment> paymentProvider,
			Provider<FuelPurchaseBundle> bundleProvider) {
		this.module = module;
		this.apiProvider = apiProvider;
		this.paymentProvider = paymentProvider;
		this.bundleProvider = bundleProvider;
	}

	/**
	 * Providers are read in the order service, payment, bundle. A failure in one stops the later
	 * lookups and the module call. Nothing is cached, so a second call builds again.
	 */
	@Override
	public FuelPurchase get() {
		return fuelPurchase(module, apiProvider.get(), paymentProvider.get(), bundleProvider.get());
	}

	/**
	 * Mirrors the constructor and reads none of the providers.
	 */
	public static FuelPurchaseProgressFragmentModule_FuelPurchaseFactory create(FuelPurchaseProgressFragmentModule module,
			Provider<PaymentService> apiProvider, Provider<Payment> paymentProvider,
			Provider<FuelPurchaseBundle> bundleProvider) {
		return new FuelPurchaseProgressFragmentModule_FuelPurchaseFactory(module, apiProvider, paymentProvider, bundleProvider);
	}

	/**
	 * Static form for direct use; the module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
	 */
	public static FuelPurchase fuelPurchase(FuelPurchaseProgressFragmentModule instance,
			PaymentService api, Payment payment, FuelPurchaseBundle bundle) {
		return Preconditions.checkNotNullFromProvides(instance.fuelPurchase(api, payment, bundle));
	}
}
