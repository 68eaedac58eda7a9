/*
 * Supplies a CwcConfirmationListener that the purchase activity module builds from four values: a
 * LaunchCarwashPurchaseProgressUseCase, a LaunchUpsellPurchaseUseCase, a country String and an
 * AnalyticsLogger. The factory holds the module plus one provider for each value. get() resolves
 * the providers in that order and passes the results, with the module, to the static helper, which
 * calls the module method and null-checks the result. create and the constructor take the same
 * arguments in the same order.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.confirmation.ui.CwcConfirmationListener;
import com.belvarix.feature.cwc.upsell.LaunchUpsellPurchaseUseCase;
import com.belvarix.tools.analytics.AnalyticsLogger;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_CwcConfirmationListener$app_prodReleaseFactory implements Factory<CwcConfirmationListener> {
  private final CarwashPurchaseActivityModule module;

  private final Provider<LaunchCarwashPurchaseProgressUseCase> launchCarWashPurchaseProgressUseCaseProvider;

  private final Provider<LaunchUpsellPurchaseUseCase> launchUpsellPurchaseUseCaseProvider;

  /**
   * Yields the String passed to the module as the country argument, and its value is decided
   * wherever this provider is bound.
   */
  private final Provider<String> countryProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public CarwashPurchaseActivityModule_CwcConfirmationListener$app_prodReleaseFactory(
      CarwashPurchaseActivityModule module,
      Provider<LaunchCarwashPurchaseProgressUseCase> launchCarWashPurchaseProgressUseCaseProvider,
      Provider<LaunchUpsellPurchaseUseCase> launchUpsellPurchaseUseCaseProvider,
      Provider<String> countryProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.module = module;
    this.launchCarWashPurchaseProgressUseCaseProvider = launchCarWashPurchaseProgressUseCaseProvider;
    this.launchUpsellPurchaseUseCaseProvider = launchUpsellPurchaseUseCaseProvider;
    this.countryProvider = countryProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Every call resolves all four providers before calling the module, so if any provider throws,
   * no listener is built.
   */
  @Override
  public CwcConfirmationListener get() {
    return cwcConfirmationListener$app_prodRelease(module, launchCarWashPurchaseProgressUseCaseProvider.get(), launchUpsellPurchaseUseCaseProvider.get(), countryProvider.get(), analyticsLoggerProvider.get());
  }

  public static CarwashPurchaseActivityModule_CwcConfirmationListener$app_prodReleaseFactory create(
      CarwashPurchaseActivityModule module,
      Provider<LaunchCarwashPurchaseProgressUseCase> launchCarWashPurchaseProgressUseCaseProvider,
      Provider<LaunchUpsellPurchaseUseCase> launchUpsellPurchaseUseCaseProvider,
      Provider<String> countryProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new CarwashPurchaseActivityModule_CwcConfirmationListener$app_prodReleaseFactory(module, launchCarWashPurchaseProgressUseCaseProvider, launchUpsellPurchaseUseCaseProvider, countryProvider, analyticsLoggerProvider);
  }

  /**
   * The arguments reach the module method in the order received: progress use case, upsell use
   * case, country, analytics logger.
   */
  public static CwcConfirmationListener cwcConfirmationListener$app_prodRelease(
      CarwashPurchaseActivityModule instance,
      LaunchCarwashPurchaseProgressUseCase launchCarwashPurchaseProgressUseCase,
      LaunchUpsellPurchaseUseCase launchUpsellPurchaseUseCase, String country,
      AnalyticsLogger analyticsLogger) {
    // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.cwcConfirmationListener$app_prodRelease(launchCarwashPurchaseProgressUseCase, launchUpsellPurchaseUseCase, country, analyticsLogger));
  }
}
