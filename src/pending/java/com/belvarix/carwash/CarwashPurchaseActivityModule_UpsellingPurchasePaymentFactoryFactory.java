/*
 * Builds an UpsellingPurchasePaymentFactory for Dagger from four inputs: a device id string, the
 * CarwashPurchaseActivity, a Card3DS1Authenticator and a CwcUpsellPaymentService. The constructor
 * only stores the module and the four providers. get() resolves all four providers and passes the
 * values to the static helper, which calls the module method and rejects a null result.
 */
package com.belvarix.carwash;

import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator;
import com.belvarix.feature.cwc.remote.api.CwcUpsellPaymentService;
import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchasePaymentFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_UpsellingPurchasePaymentFactoryFactory
    implements Factory<UpsellingPurchasePaymentFactory> {
  private final CarwashPurchaseActivityModule module;

  /**
   * This is a plain String binding, so the value it gets is whichever String binding the graph
   * supplies for the device id.
   */
  private final Provider<String> deviceIdProvider;

  private final Provider<CarwashPurchaseActivity> activityProvider;

  private final Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider;

  private final Provider<CwcUpsellPaymentService> upsellPaymentServiceProvider;

  public CarwashPurchaseActivityModule_UpsellingPurchasePaymentFactoryFactory(
      CarwashPurchaseActivityModule module, Provider<String> deviceIdProvider,
      Provider<CarwashPurchaseActivity> activityProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider,
      Provider<CwcUpsellPaymentService> upsellPaymentServiceProvider) {
    this.module = module;
    this.deviceIdProvider = deviceIdProvider;
    this.activityProvider = activityProvider;
    this.card3DS1AuthenticatorProvider = card3DS1AuthenticatorProvider;
    this.upsellPaymentServiceProvider = upsellPaymentServiceProvider;
  }

  /**
   * The providers are resolved left to right in argument order, each once per call. If one of them
   * throws, the providers after it are not asked and the module method does not run.
   */
  @Override
  public UpsellingPurchasePaymentFactory get() {
    return upsellingPurchasePaymentFactory(module, deviceIdProvider.get(), activityProvider.get(), card3DS1AuthenticatorProvider.get(), upsellPaymentServiceProvider.get());
  }

  public static CarwashPurchaseActivityModule_UpsellingPurchasePaymentFactoryFactory create(
      CarwashPurchaseActivityModule module, Provider<String> deviceIdProvider,
      Provider<CarwashPurchaseActivity> activityProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider,
      Provider<CwcUpsellPaymentService> upsellPaymentServiceProvider) {
    return new CarwashPurchaseActivityModule_UpsellingPurchasePaymentFactoryFactory(module, deviceIdProvider, activityProvider, card3DS1AuthenticatorProvider, upsellPaymentServiceProvider);
  }

  /**
   * The parameter order must match the module method's order: deviceId, activity, authenticator,
   * service. checkNotNullFromProvides throws NullPointerException if the module returns null.
   */
  public static UpsellingPurchasePaymentFactory upsellingPurchasePaymentFactory(
      CarwashPurchaseActivityModule instance, String deviceId,
      CarwashPurchaseActivity activity, Card3DS1Authenticator card3DS1Authenticator,
      CwcUpsellPaymentService upsellPaymentService) {
    return Preconditions.checkNotNullFromProvides(instance.upsellingPurchasePaymentFactory(deviceId, activity, card3DS1Authenticator, upsellPaymentService));
  }
}
