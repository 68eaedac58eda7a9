/*
 * Produces the CarwashPurchaseBundle by asking the module to extract it from the progress
 * fragment, through the module method carwashPurchaseBundle$app_prodRelease. The fragment is
 * fetched from its provider on every get(), and a null bundle from the module becomes a
 * NullPointerException.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.CarwashPurchaseBundle;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "WeakerAccess",
    "CheckReturnValue"
})
public final class CarwashPurchaseProgressModule_CarwashPurchaseBundle$app_prodReleaseFactory implements Factory<CarwashPurchaseBundle> {
  private final CarwashPurchaseProgressModule module;

  private final Provider<CarwashPurchaseProgressFragment> fragmentProvider;

  public CarwashPurchaseProgressModule_CarwashPurchaseBundle$app_prodReleaseFactory(
      CarwashPurchaseProgressModule module,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  // The fragment provider must already be able to supply the fragment when this runs, because the
  // bundle is taken from it.
  @Override
  public CarwashPurchaseBundle get() {
    return carwashPurchaseBundle$app_prodRelease(module, fragmentProvider.get());
  }

  // The $app_prodRelease suffix is part of the module method's name and must match it exactly for
  // this call to compile.
  public static CarwashPurchaseBundle carwashPurchaseBundle$app_prodRelease(
      CarwashPurchaseProgressModule instance, CarwashPurchaseProgressFragment fragment) {
    return Preconditions.checkNotNullFromProvides(instance.carwashPurchaseBundle$app_prodRelease(fragment));
  }

  public static CarwashPurchaseProgressModule_CarwashPurchaseBundle$app_prodReleaseFactory create(
      CarwashPurchaseProgressModule module,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider) {
    return new CarwashPurchaseProgressModule_CarwashPurchaseBundle$app_prodReleaseFactory(module, fragmentProvider);
  }
}
