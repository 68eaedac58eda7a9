/*
 * Supplies an UpNavigationVisibilityUseCase by passing the FuelPurchaseActivity from its provider
 * to the module's upNavigationVisibilityUseCase method and returning the result after
 * Preconditions.checkNotNullFromProvides.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.FuelPurchaseActivity;
import com.belvarix.fuel.UpNavigationVisibilityUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_UpNavigationVisibilityUseCaseFactory implements Factory<UpNavigationVisibilityUseCase> {
  private final FuelPurchaseProgressFragmentModule module;

  /**
   * The factory never calls this at construction; the activity is requested only inside get(),
   * once per call.
   */
  private final Provider<FuelPurchaseActivity> activityProvider;

  public FuelPurchaseProgressFragmentModule_UpNavigationVisibilityUseCaseFactory(
      FuelPurchaseProgressFragmentModule module,
      Provider<FuelPurchaseActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public UpNavigationVisibilityUseCase get() {
    // A new activity value is requested on each call, so the module receives whatever the provider
    // returns at that time.
    return upNavigationVisibilityUseCase(module, activityProvider.get());
  }

  public static FuelPurchaseProgressFragmentModule_UpNavigationVisibilityUseCaseFactory create(
      FuelPurchaseProgressFragmentModule module,
      Provider<FuelPurchaseActivity> activityProvider) {
    return new FuelPurchaseProgressFragmentModule_UpNavigationVisibilityUseCaseFactory(module, activityProvider);
  }

  /**
   * Static path for callers that already hold the activity; the module instance must be supplied
   * explicitly.
   */
  public static UpNavigationVisibilityUseCase upNavigationVisibilityUseCase(
      FuelPurchaseProgressFragmentModule instance, FuelPurchaseActivity activityProvider) {
    return Preconditions.checkNotNullFromProvides(instance.upNavigationVisibilityUseCase(activityProvider));
  }
}
