/*
 * Supplies a CwcUpsellingPurchaseWrapperListener that the purchase activity module builds from the
 * CarwashPurchaseActivity. get() resolves the activity and passes it, with the module, to the
 * static helper.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.upselling.purchasewrapper.CwcUpsellingPurchaseWrapperListener;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_CwcUpsellingPurchaseWrapperListenerFactory implements Factory<CwcUpsellingPurchaseWrapperListener> {
  private final CarwashPurchaseActivityModule module;

  private final Provider<CarwashPurchaseActivity> activityProvider;

  public CarwashPurchaseActivityModule_CwcUpsellingPurchaseWrapperListenerFactory(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  /**
   * Each invocation makes a fresh module call with the activity the provider currently returns.
   */
  @Override
  public CwcUpsellingPurchaseWrapperListener get() {
    return cwcUpsellingPurchaseWrapperListener(module, activityProvider.get());
  }

  public static CarwashPurchaseActivityModule_CwcUpsellingPurchaseWrapperListenerFactory create(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
    return new CarwashPurchaseActivityModule_CwcUpsellingPurchaseWrapperListenerFactory(module, activityProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null,
   * rather than passing the null on.
   */
  public static CwcUpsellingPurchaseWrapperListener cwcUpsellingPurchaseWrapperListener(
      CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.cwcUpsellingPurchaseWrapperListener(activity));
  }
}
