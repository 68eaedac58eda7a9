/*
 * Supplies a PaymentVerifable for injection by passing a CarWashPaymentService, fetched from its
 * provider, to the module's paymentVerifable method and rejecting a null result.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.api.CarWashPaymentService;
import com.belvarix.payment.PaymentVerifable;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_PaymentVerifableFactory implements Factory<PaymentVerifable> {
    private final CarwashPurchaseProgressModule module;
    private final Provider<CarWashPaymentService> apiProvider;

    public CarwashPurchaseProgressModule_PaymentVerifableFactory(CarwashPurchaseProgressModule module, Provider<CarWashPaymentService> apiProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
    }

    @Override
    public PaymentVerifable get() {
        // The service is looked up on each get call rather than held, so any scoping of it is left
        // to the provider that was passed in.
        return paymentVerifable(module, this.apiProvider.get());
    }

    public static CarwashPurchaseProgressModule_PaymentVerifableFactory create(CarwashPurchaseProgressModule module, Provider<CarWashPaymentService> apiProvider) {
        return new CarwashPurchaseProgressModule_PaymentVerifableFactory(module, apiProvider);
    }

    public static PaymentVerifable paymentVerifable(CarwashPurchaseProgressModule module, CarWashPaymentService api) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null.
        return Preconditions.checkNotNullFromProvides(module.paymentVerifable(api));
    }
}
