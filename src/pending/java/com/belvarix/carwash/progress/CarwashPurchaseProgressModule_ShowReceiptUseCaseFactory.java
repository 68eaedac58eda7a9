/*
 * Supplies the ShowCarwashReceiptUseCase by handing four inputs to the module's showReceiptUseCase
 * method: the CarwashPurchaseProgressFragment, dictionaries for receipt payment methods and
 * additional receipt info, and a FeatureProvider. Each input is held as a Provider and fetched
 * only when get runs, after which the static showReceiptUseCase method makes the module call and
 * rejects a null result.
 */
package com.belvarix.carwash.progress;

import com.belvarix.pelnotro.feature.FeatureProvider;
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptAdditionalInfoDictionary;
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseProgressModule_ShowReceiptUseCaseFactory implements Factory<ShowCarwashReceiptUseCase> {
    private final CarwashPurchaseProgressModule module;
    /**
     * Yields the fragment the module receives first; the same fragment type feeds the
     * pop-back-stack and call-station factories in this package.
     */
    private final Provider<CarwashPurchaseProgressFragment> fragmentProvider;
    private final Provider<ReceiptPaymentMethodDictionary> receiptPaymentMethodDictionaryProvider;
    private final Provider<ReceiptAdditionalInfoDictionary> receiptAdditionalInfoDictionaryProvider;
    /**
     * Named featureProvider but it is a Provider of FeatureProvider, so get unwraps one level to
     * hand the FeatureProvider itself to the module.
     */
    private final Provider<FeatureProvider> featureProvider;

    public CarwashPurchaseProgressModule_ShowReceiptUseCaseFactory(CarwashPurchaseProgressModule module, Provider<CarwashPurchaseProgressFragment> fragmentProvider, Provider<ReceiptPaymentMethodDictionary> receiptPaymentMethodDictionaryProvider, Provider<ReceiptAdditionalInfoDictionary> receiptAdditionalInfoDictionaryProvider, Provider<FeatureProvider> featureProvider) {
        this.module = module;
        this.fragmentProvider = fragmentProvider;
        this.receiptPaymentMethodDictionaryProvider = receiptPaymentMethodDictionaryProvider;
        this.receiptAdditionalInfoDictionaryProvider = receiptAdditionalInfoDictionaryProvider;
        this.featureProvider = featureProvider;
    }

    @Override
    public ShowCarwashReceiptUseCase get() {
        // Providers are resolved in constructor order: fragment, payment method dictionary,
        // additional info dictionary, feature provider.
        return showReceiptUseCase(this.module, this.fragmentProvider.get(), this.receiptPaymentMethodDictionaryProvider.get(), this.receiptAdditionalInfoDictionaryProvider.get(), this.featureProvider.get());
    }

    public static CarwashPurchaseProgressModule_ShowReceiptUseCaseFactory create(CarwashPurchaseProgressModule module, Provider<CarwashPurchaseProgressFragment> fragmentProvider, Provider<ReceiptPaymentMethodDictionary> receiptPaymentMethodDictionaryProvider, Provider<ReceiptAdditionalInfoDictionary> receiptAdditionalInfoDictionaryProvider, Provider<FeatureProvider> featureProvider) {
        return new CarwashPurchaseProgressModule_ShowReceiptUseCaseFactory(module, fragmentProvider, receiptPaymentMethodDictionaryProvider, receiptAdditionalInfoDictionaryProvider, featureProvider);
    }

    public static ShowCarwashReceiptUseCase showReceiptUseCase(CarwashPurchaseProgressModule module, CarwashPurchaseProgressFragment fragment, ReceiptPaymentMethodDictionary receiptPaymentMethodDictionary, ReceiptAdditionalInfoDictionary receiptAdditionalInfoDictionary, FeatureProvider featureProvider) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null instead
        // of a use case.
        return Preconditions.checkNotNullFromProvides(module.showReceiptUseCase(fragment, receiptPaymentMethodDictionary, receiptAdditionalInfoDictionary, featureProvider));
    }
}
