/*
 * Assembles the Payment for a car wash purchase by passing nine collaborators to the module's
 * payment method. These are the purchase bundle, the fragment, the orderable and verifable steps,
 * the device id, the 3DS1 authenticator, the Adyen authorizer, and the Cws order creator and
 * verifier. get() resolves every provider, then calls the static payment method, which checks the
 * module's result for null. Five of the inputs are output types of factories in this package: the
 * bundle, the PaymentOrderable, the AdyenAuthorizer, and the Cws creator and verifier.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.CarwashPurchaseBundle;
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator;
import com.belvarix.feature.cwc.payment.CwsConsumptionOrderCreator;
import com.belvarix.feature.cwc.payment.CwsConsumptionOrderVerifier;
import com.belvarix.payment.Payment;
import com.belvarix.payment.PaymentOrderable;
import com.belvarix.payment.PaymentVerifable;
import com.belvarix.payment.adyen.AdyenAuthorizer;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressModule_PaymentFactory implements Factory<Payment> {
  private final CarwashPurchaseProgressModule module;

  private final Provider<CarwashPurchaseBundle> bundleProvider;

  private final Provider<CarwashPurchaseProgressFragment> fragmentProvider;

  /**
   * The PaymentOrderable factory builds its value from CarwashOrderParams, which are themselves
   * derived from the same bundle type that is passed here alongside it.
   */
  private final Provider<PaymentOrderable> paymentOrderableProvider;

  private final Provider<PaymentVerifable> paymentVerifableProvider;

  private final Provider<String> deviceIdProvider;

  private final Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider;

  /**
   * When the authorizer comes from the AdyenAuthorizer factory, a Card3DS1Authenticator reaches
   * the module twice: once directly and once inside the authorizer. Whether both are the same
   * object depends on how its provider is scoped.
   */
  private final Provider<AdyenAuthorizer> authorizerProvider;

  private final Provider<CwsConsumptionOrderCreator> cwsOrderCreatorProvider;

  private final Provider<CwsConsumptionOrderVerifier> cwsOrderVerifierProvider;

  public CarwashPurchaseProgressModule_PaymentFactory(CarwashPurchaseProgressModule module,
      Provider<CarwashPurchaseBundle> bundleProvider,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider,
      Provider<PaymentOrderable> paymentOrderableProvider,
      Provider<PaymentVerifable> paymentVerifableProvider, Provider<String> deviceIdProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider,
      Provider<AdyenAuthorizer> authorizerProvider,
      Provider<CwsConsumptionOrderCreator> cwsOrderCreatorProvider,
      Provider<CwsConsumptionOrderVerifier> cwsOrderVerifierProvider) {
    this.module = module;
    this.bundleProvider = bundleProvider;
    this.fragmentProvider = fragmentProvider;
    this.paymentOrderableProvider = paymentOrderableProvider;
    this.paymentVerifableProvider = paymentVerifableProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.card3DS1AuthenticatorProvider = card3DS1AuthenticatorProvider;
    this.authorizerProvider = authorizerProvider;
    this.cwsOrderCreatorProvider = cwsOrderCreatorProvider;
    this.cwsOrderVerifierProvider = cwsOrderVerifierProvider;
  }

  /**
   * Providers are read left to right, and all of them are read before the module runs, even if the
   * module ends up using only some. A provider that throws stops the rest, and no Payment is
   * built.
   */
  @Override 
  public Payment get() {
    return payment(module, bundleProvider.get(), fragmentProvider.get(), paymentOrderableProvider.get(), paymentVerifableProvider.get(), deviceIdProvider.get(), card3DS1AuthenticatorProvider.get(), authorizerProvider.get(), cwsOrderCreatorProvider.get(), cwsOrderVerifierProvider.get());
  }

  public static CarwashPurchaseProgressModule_PaymentFactory create(CarwashPurchaseProgressModule module,
      Provider<CarwashPurchaseBundle> bundleProvider,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider,
      Provider<PaymentOrderable> paymentOrderableProvider,
      Provider<PaymentVerifable> paymentVerifableProvider, Provider<String> deviceIdProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider,
      Provider<AdyenAuthorizer> authorizerProvider,
      Provider<CwsConsumptionOrderCreator> cwsOrderCreatorProvider,
      Provider<CwsConsumptionOrderVerifier> cwsOrderVerifierProvider) {
    return new CarwashPurchaseProgressModule_PaymentFactory(module, bundleProvider, fragmentProvider, paymentOrderableProvider, paymentVerifableProvider, deviceIdProvider, card3DS1AuthenticatorProvider, authorizerProvider, cwsOrderCreatorProvider, cwsOrderVerifierProvider);
  }

  /**
   * The deviceId String is passed through as given, including null. Only the returned Payment is
   * checked, and a null result throws a NullPointerException.
   */
  public static Payment payment(CarwashPurchaseProgressModule instance, CarwashPurchaseBundle bundle,
      CarwashPurchaseProgressFragment fragment, PaymentOrderable paymentOrderable,
      PaymentVerifable paymentVerifable, String deviceId,
      Card3DS1Authenticator card3DS1Authenticator, AdyenAuthorizer authorizer,
      CwsConsumptionOrderCreator cwsOrderCreator, CwsConsumptionOrderVerifier cwsOrderVerifier) {
    return Preconditions.checkNotNullFromProvides(instance.payment(bundle, fragment, paymentOrderable, paymentVerifable, deviceId, card3DS1Authenticator, authorizer, cwsOrderCreator, cwsOrderVerifier));
  }
}
