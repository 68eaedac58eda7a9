package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.CwcFeatureProvider;
import com.belvarix.feature.cwc.ui.commons.ConsumeCwsLauncher;

import javax.inject.Provider;

import wt.c_2;
import wt.f_2;

/**
 * Builds the consume launcher from the purchase activity and the CWC feature provider.
 */
public final class CarwashPurchaseActivityModule_ConsumeCwsLauncher$app_prodReleaseFactory implements c_2<ConsumeCwsLauncher> {
  private final CarwashPurchaseActivityModule module;

  private final Provider<CarwashPurchaseActivity> activityProvider;

  private final Provider<CwcFeatureProvider> cwcFeatureProvider;

  public CarwashPurchaseActivityModule_ConsumeCwsLauncher$app_prodReleaseFactory(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider,
      Provider<CwcFeatureProvider> cwcFeatureProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.cwcFeatureProvider = cwcFeatureProvider;
  }

  @Override
  public ConsumeCwsLauncher get() {
    // The activity is resolved first and the feature provider second, matching the module method's
    // parameter order.
    return consumeCwsLauncher$app_prodRelease(module, activityProvider.get(), cwcFeatureProvider.get());
  }

  /**
   * Static so callers holding resolved instances can skip the providers.
   */
  public static ConsumeCwsLauncher consumeCwsLauncher$app_prodRelease(
      CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity,
      CwcFeatureProvider cwcFeatureProvider) {
    // The module result is passed through f_2.e before it is returned.
    return f_2.e(instance.consumeCwsLauncher$app_prodRelease(activity, cwcFeatureProvider));
  }

  public static CarwashPurchaseActivityModule_ConsumeCwsLauncher$app_prodReleaseFactory create(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider,
      Provider<CwcFeatureProvider> cwcFeatureProvider) {
    return new CarwashPurchaseActivityModule_ConsumeCwsLauncher$app_prodReleaseFactory(module, activityProvider, cwcFeatureProvider);
  }
}
