/*
 * Supplies a ConsumeCwsLauncher that the purchase activity module builds from the
 * CarwashPurchaseActivity and a CwcFeatureProvider. The factory stores the module and two
 * providers. get() resolves the activity before the feature provider, then the static helper calls
 * the module method and null-checks what it returns.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.CwcFeatureProvider;
import com.belvarix.feature.cwc.ui.commons.ConsumeCwsLauncher;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_ConsumeCwsLauncher$app_prodReleaseFactory implements Factory<ConsumeCwsLauncher> {
  private final CarwashPurchaseActivityModule module;

  private final Provider<CarwashPurchaseActivity> activityProvider;

  /**
   * This field is a Provider of CwcFeatureProvider, and calling get() on it yields the
   * CwcFeatureProvider that is passed to the module.
   */
  private final Provider<CwcFeatureProvider> cwcFeatureProvider;

  public CarwashPurchaseActivityModule_ConsumeCwsLauncher$app_prodReleaseFactory(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider,
      Provider<CwcFeatureProvider> cwcFeatureProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.cwcFeatureProvider = cwcFeatureProvider;
  }

  /**
   * Nothing is cached: each call fetches both dependencies again and makes a new module call.
   */
  @Override
  public ConsumeCwsLauncher get() {
    return consumeCwsLauncher$app_prodRelease(module, activityProvider.get(), cwcFeatureProvider.get());
  }

  public static ConsumeCwsLauncher consumeCwsLauncher$app_prodRelease(
      CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity,
      CwcFeatureProvider cwcFeatureProvider) {
    // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.consumeCwsLauncher$app_prodRelease(activity, cwcFeatureProvider));
  }

  public static CarwashPurchaseActivityModule_ConsumeCwsLauncher$app_prodReleaseFactory create(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider,
      Provider<CwcFeatureProvider> cwcFeatureProvider) {
    return new CarwashPurchaseActivityModule_ConsumeCwsLauncher$app_prodReleaseFactory(module, activityProvider, cwcFeatureProvider);
  }
}
