/*
 * Supplies a Payment by handing eight dependencies to FuelPurchaseProgressFragmentModule.payment.
 * The constructor stores the module and one javax.inject.Provider per dependency. Each get() call
 * asks every provider for its value and routes the values through the static payment helper.
 * create is a static equivalent of the constructor, and payment can be called directly with values
 * already in hand. Nothing is cached in this class, so whether repeated get() calls yield the same
 * Payment rests on the module and on the providers passed in.
 */
package com.belvarix.fuel.di;

import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator;
import com.belvarix.fuel.FuelPurchaseActivity;
import com.belvarix.fuel.FuelPurchaseBundle;
import com.belvarix.payment.Payment;
import com.belvarix.payment.PaymentOrderable;
import com.belvarix.payment.PaymentVerifable;
import com.belvarix.payment.adyen.AdyenAuthorizer;
import com.priretia.payment.util.ActivityResultHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_PaymentFactory implements Factory<Payment> {
  /**
   * Module whose payment method does the actual construction; the same instance serves every get()
   * call of this factory.
   */
  private final FuelPurchaseProgressFragmentModule module;

  private final Provider<FuelPurchaseBundle> bundleProvider;

  private final Provider<FuelPurchaseActivity> activityProvider;

  private final Provider<ActivityResultHelper> activityResultHelperProvider;

  private final Provider<PaymentOrderable> paymentOrderableProvider;

  private final Provider<PaymentVerifable> paymentVerifableProvider;

  /**
   * The device id arrives as a plain String from whichever provider is passed in; no check or
   * change is applied to it here.
   */
  private final Provider<String> deviceIdProvider;

  private final Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider;

  private final Provider<AdyenAuthorizer> authorizerProvider;

  /**
   * Only stores the module and the providers. None of them is called until get(), so building the
   * factory creates no dependency.
   */
  public FuelPurchaseProgressFragmentModule_PaymentFactory(
      FuelPurchaseProgressFragmentModule module,
      Provider<FuelPurchaseBundle> bundleProvider,
      Provider<FuelPurchaseActivity> activityProvider,
      Provider<ActivityResultHelper> activityResultHelperProvider,
      Provider<PaymentOrderable> paymentOrderableProvider,
      Provider<PaymentVerifable> paymentVerifableProvider,
      Provider<String> deviceIdProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider,
      Provider<AdyenAuthorizer> authorizerProvider) {
    this.module = module;
    this.bundleProvider = bundleProvider;
    this.activityProvider = activityProvider;
    this.activityResultHelperProvider = activityResultHelperProvider;
    this.paymentOrderableProvider = paymentOrderableProvider;
    this.paymentVerifableProvider = paymentVerifableProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.card3DS1AuthenticatorProvider = card3DS1AuthenticatorProvider;
    this.authorizerProvider = authorizerProvider;
  }

  @Override
  public Payment get() {
    // Arguments are evaluated left to right, so the providers are queried in this fixed order on
    // every call, and a provider that throws ends the call before the module is reached.
    return payment(module, bundleProvider.get(), activityProvider.get(), activityResultHelperProvider.get(), paymentOrderableProvider.get(), paymentVerifableProvider.get(), deviceIdProvider.get(), card3DS1AuthenticatorProvider.get(), authorizerProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same arguments in the same order.
   */
  public static FuelPurchaseProgressFragmentModule_PaymentFactory create(
      FuelPurchaseProgressFragmentModule module,
      Provider<FuelPurchaseBundle> bundleProvider,
      Provider<FuelPurchaseActivity> activityProvider,
      Provider<ActivityResultHelper> activityResultHelperProvider,
      Provider<PaymentOrderable> paymentOrderableProvider,
      Provider<PaymentVerifable> paymentVerifableProvider,
      Provider<String> deviceIdProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider,
      Provider<AdyenAuthorizer> authorizerProvider) {
    return new FuelPurchaseProgressFragmentModule_PaymentFactory(module, bundleProvider, activityProvider, activityResultHelperProvider, paymentOrderableProvider, paymentVerifableProvider, deviceIdProvider, card3DS1AuthenticatorProvider, authorizerProvider);
  }

  /**
   * Despite their Provider names, these parameters are resolved values, so a caller that already
   * holds the dependencies can build a Payment without a factory instance.
   */
  public static Payment payment(FuelPurchaseProgressFragmentModule instance,
      FuelPurchaseBundle bundleProvider, FuelPurchaseActivity activityProvider,
      ActivityResultHelper activityResultHelperProvider,
      PaymentOrderable paymentOrderableProvider,
      PaymentVerifable paymentVerifableProvider, String deviceIdProvider,
      Card3DS1Authenticator card3DS1AuthenticatorProvider, AdyenAuthorizer authorizerProvider) {
    // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned, so get() only ever returns
    // what that call gives back for the module's Payment.
    return Preconditions.checkNotNullFromProvides(instance.payment(bundleProvider, activityProvider, activityResultHelperProvider, paymentOrderableProvider, paymentVerifableProvider, deviceIdProvider, card3DS1AuthenticatorProvider, authorizerProvider));
  }
}
