/*
 * Supplies a Card3DS1Authenticator that the purchase activity module builds from the
 * CarwashPurchaseActivity. get() resolves the activity from its provider and passes it, with the
 * module, to the static helper.
 */
package com.belvarix.carwash;

import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_Card3DS1Authenticator$app_prodReleaseFactory implements Factory<Card3DS1Authenticator> {
  private final CarwashPurchaseActivityModule module;

  private final Provider<CarwashPurchaseActivity> activityProvider;

  public CarwashPurchaseActivityModule_Card3DS1Authenticator$app_prodReleaseFactory(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  /**
   * The activity is fetched on each call, and each call asks the module for an authenticator built
   * for that activity.
   */
  @Override
  public Card3DS1Authenticator get() {
    return card3DS1Authenticator$app_prodRelease(module, activityProvider.get());
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException when the module method returns null.
   */
  public static Card3DS1Authenticator card3DS1Authenticator$app_prodRelease(
      CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.card3DS1Authenticator$app_prodRelease(activity));
  }

  public static CarwashPurchaseActivityModule_Card3DS1Authenticator$app_prodReleaseFactory create(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
    return new CarwashPurchaseActivityModule_Card3DS1Authenticator$app_prodReleaseFactory(module, activityProvider);
  }
}
