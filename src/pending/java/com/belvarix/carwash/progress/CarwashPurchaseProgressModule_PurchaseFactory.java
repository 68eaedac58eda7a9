/*
 * Supplies a CarwashPurchase by passing a CarWashPaymentService, a Payment and the
 * CarwashPurchaseBundle, each taken from its provider, to the module's purchase method. The view
 * model factory in this package takes a Provider<CarwashPurchase>, and this class fits that type.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.CarwashPurchase;
import com.belvarix.carwash.CarwashPurchaseBundle;
import com.belvarix.carwash.api.CarWashPaymentService;
import com.belvarix.payment.Payment;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_PurchaseFactory implements Factory<CarwashPurchase> {
    private final CarwashPurchaseProgressModule module;
    private final Provider<CarWashPaymentService> apiProvider;
    /**
     * Supplies the Payment handed to the module together with the service and the bundle.
     */
    private final Provider<Payment> paymentProvider;
    private final Provider<CarwashPurchaseBundle> bundleProvider;

    public CarwashPurchaseProgressModule_PurchaseFactory(CarwashPurchaseProgressModule module, Provider<CarWashPaymentService> apiProvider, Provider<Payment> paymentProvider, Provider<CarwashPurchaseBundle> bundleProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
        this.paymentProvider = paymentProvider;
        this.bundleProvider = bundleProvider;
    }

    @Override
    public CarwashPurchase get() {
        // All three providers are queried on every call, in the order service, payment, bundle,
        // before the module runs.
        return purchase(this.module, this.apiProvider.get(), this.paymentProvider.get(), this.bundleProvider.get());
    }

    public static CarwashPurchaseProgressModule_PurchaseFactory create(CarwashPurchaseProgressModule module, Provider<CarWashPaymentService> apiProvider, Provider<Payment> paymentProvider, Provider<CarwashPurchaseBundle> bundleProvider) {
        return new CarwashPurchaseProgressModule_PurchaseFactory(module, apiProvider, paymentProvider, bundleProvider);
    }

    /**
     * Static entry point that skips the providers; the null check rejects a null purchase with
     * NullPointerException.
     */
    public static CarwashPurchase purchase(CarwashPurchaseProgressModule module, CarWashPaymentService api, Payment payment, CarwashPurchaseBundle bundle) {
        return Preconditions.checkNotNullFromProvides(module.purchase(api, payment, bundle));
    }
}
