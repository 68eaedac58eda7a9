/*
 * Supplies an AdyenAuthorizer by delegating to CarwashPurchaseProgressModule.adyenAuthorizer with
 * a payment service, the progress fragment and a Card3DS1Authenticator. get() resolves the three
 * providers and passes them, with the stored module, to the static adyenAuthorizer method, which
 * rejects a null result.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.api.CarWashPaymentService;
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator;
import com.belvarix.payment.adyen.AdyenAuthorizer;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressModule_AdyenAuthorizerFactory implements Factory<AdyenAuthorizer> {
  private final CarwashPurchaseProgressModule module;

  private final Provider<CarWashPaymentService> apiProvider;

  private final Provider<CarwashPurchaseProgressFragment> fragmentProvider;

  private final Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider;

  public CarwashPurchaseProgressModule_AdyenAuthorizerFactory(
      CarwashPurchaseProgressModule module, Provider<CarWashPaymentService> apiProvider,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.fragmentProvider = fragmentProvider;
    this.card3DS1AuthenticatorProvider = card3DS1AuthenticatorProvider;
  }

  /**
   * Each call resolves all three providers again and calls the module again. This class keeps no
   * cached authorizer.
   */
  @Override 
  public AdyenAuthorizer get() {
    return adyenAuthorizer(module, apiProvider.get(), fragmentProvider.get(), card3DS1AuthenticatorProvider.get());
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
   * callers never receive a null authorizer.
   */
  public static AdyenAuthorizer adyenAuthorizer(CarwashPurchaseProgressModule instance,
      CarWashPaymentService api, CarwashPurchaseProgressFragment fragment,
      Card3DS1Authenticator card3DS1Authenticator) {
    return Preconditions.checkNotNullFromProvides(instance.adyenAuthorizer(api, fragment, card3DS1Authenticator));
  }

  /**
   * Static entry point equivalent to the constructor. The module reference is stored as given.
   */
  public static CarwashPurchaseProgressModule_AdyenAuthorizerFactory create(CarwashPurchaseProgressModule module,
      Provider<CarWashPaymentService> apiProvider,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider) {
    return new CarwashPurchaseProgressModule_AdyenAuthorizerFactory(module, apiProvider, fragmentProvider, card3DS1AuthenticatorProvider);
  }
}
