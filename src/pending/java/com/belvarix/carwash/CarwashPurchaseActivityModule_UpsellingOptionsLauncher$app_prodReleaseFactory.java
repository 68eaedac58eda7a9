/*
 * Supplies an UpsellingOptionsLauncher through Dagger's Factory interface by handing a
 * FragmentActivity from its provider to the module's upsellingOptionsLauncher$app_prodRelease
 * method. The activity is typed as FragmentActivity here, not as CarwashPurchaseActivity, so
 * whichever FragmentActivity binding the graph holds is used.
 */
package com.belvarix.carwash;

import androidx.fragment.app.FragmentActivity;

import com.belvarix.feature.cwc.ui.commons.UpsellingOptionsLauncher;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_UpsellingOptionsLauncher$app_prodReleaseFactory
    implements Factory<UpsellingOptionsLauncher> {
  private final CarwashPurchaseActivityModule module;

  private final Provider<FragmentActivity> activityProvider;

  public CarwashPurchaseActivityModule_UpsellingOptionsLauncher$app_prodReleaseFactory(
      CarwashPurchaseActivityModule module, Provider<FragmentActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  /**
   * Each call fetches the activity from the provider and calls the module again; no result is kept
   * between calls.
   */
  @Override
  public UpsellingOptionsLauncher get() {
    return upsellingOptionsLauncher$app_prodRelease(module, activityProvider.get());
  }

  public static CarwashPurchaseActivityModule_UpsellingOptionsLauncher$app_prodReleaseFactory create(
      CarwashPurchaseActivityModule module, Provider<FragmentActivity> activityProvider) {
    return new CarwashPurchaseActivityModule_UpsellingOptionsLauncher$app_prodReleaseFactory(module, activityProvider);
  }

  /**
   * This is the single path that reaches the module method, and a null return makes
   * checkNotNullFromProvides throw NullPointerException instead of passing null on.
   */
  public static UpsellingOptionsLauncher upsellingOptionsLauncher$app_prodRelease(
      CarwashPurchaseActivityModule instance, FragmentActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.upsellingOptionsLauncher$app_prodRelease(activity));
  }
}
