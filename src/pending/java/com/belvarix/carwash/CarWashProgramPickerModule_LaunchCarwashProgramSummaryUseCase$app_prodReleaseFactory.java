/*
 * Supplies a LaunchCarwashProgramSummaryUseCase that the picker module builds from a
 * FragmentActivity. get() pulls the activity from its provider and passes it, with the module, to
 * the static helper, which calls the module method.
 */
package com.belvarix.carwash;

import androidx.fragment.app.FragmentActivity;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarWashProgramPickerModule_LaunchCarwashProgramSummaryUseCase$app_prodReleaseFactory implements Factory<LaunchCarwashProgramSummaryUseCase> {
  private final CarWashProgramPickerModule module;

  private final Provider<FragmentActivity> activityProvider;

  public CarWashProgramPickerModule_LaunchCarwashProgramSummaryUseCase$app_prodReleaseFactory(
      CarWashProgramPickerModule module, Provider<FragmentActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  /**
   * Nothing is cached here: every call fetches the activity and builds the use case again through
   * the module.
   */
  @Override
  public LaunchCarwashProgramSummaryUseCase get() {
    return launchCarwashProgramSummaryUseCase$app_prodRelease(module, activityProvider.get());
  }

  public static CarWashProgramPickerModule_LaunchCarwashProgramSummaryUseCase$app_prodReleaseFactory create(
      CarWashProgramPickerModule module, Provider<FragmentActivity> activityProvider) {
    return new CarWashProgramPickerModule_LaunchCarwashProgramSummaryUseCase$app_prodReleaseFactory(module, activityProvider);
  }

  /**
   * Preconditions.checkNotNullFromProvides throws a NullPointerException if the module method
   * returns null, so callers never receive null.
   */
  public static LaunchCarwashProgramSummaryUseCase launchCarwashProgramSummaryUseCase$app_prodRelease(
      CarWashProgramPickerModule instance, FragmentActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.launchCarwashProgramSummaryUseCase$app_prodRelease(activity));
  }
}
