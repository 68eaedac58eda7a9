/*
 * Supplies a CwcErrorViewLauncher that the purchase activity module builds from a
 * FragmentActivity. get() fetches the activity and passes it, with the module, to the static
 * helper, which calls the module method.
 */
package com.belvarix.carwash;

import androidx.fragment.app.FragmentActivity;

import com.belvarix.feature.cwc.ui.commons.CwcErrorViewLauncher;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_CwcErrorViewLauncher$app_prodReleaseFactory implements Factory<CwcErrorViewLauncher> {
  private final CarwashPurchaseActivityModule module;

  private final Provider<FragmentActivity> activityProvider;

  public CarwashPurchaseActivityModule_CwcErrorViewLauncher$app_prodReleaseFactory(
      CarwashPurchaseActivityModule module, Provider<FragmentActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  /**
   * Each call fetches the activity again and makes a fresh module call, and no launcher is kept
   * here.
   */
  @Override
  public CwcErrorViewLauncher get() {
    return cwcErrorViewLauncher$app_prodRelease(module, activityProvider.get());
  }

  public static CarwashPurchaseActivityModule_CwcErrorViewLauncher$app_prodReleaseFactory create(
      CarwashPurchaseActivityModule module, Provider<FragmentActivity> activityProvider) {
    return new CarwashPurchaseActivityModule_CwcErrorViewLauncher$app_prodReleaseFactory(module, activityProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module returns null, so callers
   * never see a null launcher.
   */
  public static CwcErrorViewLauncher cwcErrorViewLauncher$app_prodRelease(
      CarwashPurchaseActivityModule instance, FragmentActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.cwcErrorViewLauncher$app_prodRelease(activity));
  }
}
