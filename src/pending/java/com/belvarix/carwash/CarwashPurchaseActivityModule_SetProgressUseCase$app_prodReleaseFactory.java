/*
 * Supplies a SetProgressUseCase through Dagger's Factory interface: get() takes the current
 * CarwashPurchaseActivity from its provider and passes it, with the stored module, to the static
 * helper, which calls the module's setProgressUseCase$app_prodRelease method.
 */
package com.belvarix.carwash;

import com.belvarix.util.SetProgressUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_SetProgressUseCase$app_prodReleaseFactory
    implements Factory<SetProgressUseCase> {
  private final CarwashPurchaseActivityModule module;

  private final Provider<CarwashPurchaseActivity> activityProvider;

  public CarwashPurchaseActivityModule_SetProgressUseCase$app_prodReleaseFactory(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  /**
   * Nothing is cached here, so every call asks the activity provider again and has the module
   * build a new result.
   */
  @Override
  public SetProgressUseCase get() {
    return setProgressUseCase$app_prodRelease(module, activityProvider.get());
  }

  public static CarwashPurchaseActivityModule_SetProgressUseCase$app_prodReleaseFactory create(
      CarwashPurchaseActivityModule module, Provider<CarwashPurchaseActivity> activityProvider) {
    return new CarwashPurchaseActivityModule_SetProgressUseCase$app_prodReleaseFactory(module, activityProvider);
  }

  /**
   * Callers that already hold the module and activity can skip the providers;
   * checkNotNullFromProvides throws NullPointerException if the module method returns null.
   */
  public static SetProgressUseCase setProgressUseCase$app_prodRelease(
      CarwashPurchaseActivityModule instance, CarwashPurchaseActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.setProgressUseCase$app_prodRelease(activity));
  }
}
