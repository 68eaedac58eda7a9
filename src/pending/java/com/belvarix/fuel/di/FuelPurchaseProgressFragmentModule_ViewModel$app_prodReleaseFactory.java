/*
 * Supplies the FuelPurchaseProgressViewModel. It collects six dependencies from providers (the
 * purchase, its runner, tracker and persistor, a Storage and the purchase bundle) and hands them
 * to the module's viewModel$app_prodRelease method. The constructor and create only store the
 * module and the providers. Each get() queries all six and forwards the values unchanged through
 * the static helper, which can also be called directly with values in hand.
 */
package com.belvarix.fuel.di;

import com.belvarix.fuel.FuelPurchase;
import com.belvarix.fuel.FuelPurchaseBundle;
import com.belvarix.fuel.FuelPurchaseProgressViewModel;
import com.belvarix.fuel.observer.FuelPurchasePersistor;
import com.belvarix.fuel.observer.FuelPurchaseRunner;
import com.belvarix.fuel.observer.FuelPurchaseTracker;
import com.belvarix.util.Storage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FuelPurchaseProgressFragmentModule_ViewModel$app_prodReleaseFactory implements Factory<FuelPurchaseProgressViewModel> {
  /**
   * Module whose viewModel$app_prodRelease method builds the view model; it is held for the
   * lifetime of the factory.
   */
  private final FuelPurchaseProgressFragmentModule module;

  private final Provider<FuelPurchase> fuelPurchaseProvider;

  private final Provider<FuelPurchaseRunner> runnerProvider;

  private final Provider<FuelPurchaseTracker> trackerProvider;

  private final Provider<FuelPurchasePersistor> persistorProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<FuelPurchaseBundle> fuelPurchaseBundleProvider;

  /**
   * Only assigns fields, with no null check. A null provider is not caught here and would only
   * fail when get() dereferences it.
   */
  public FuelPurchaseProgressFragmentModule_ViewModel$app_prodReleaseFactory(
      FuelPurchaseProgressFragmentModule module, Provider<FuelPurchase> fuelPurchaseProvider,
      Provider<FuelPurchaseRunner> runnerProvider,
      Provider<FuelPurchaseTracker> trackerProvider,
      Provider<FuelPurchasePersistor> persistorProvider, Provider<Storage> storageProvider,
      Provider<FuelPurchaseBundle> fuelPurchaseBundleProvider) {
    this.module = module;
    this.fuelPurchaseProvider = fuelPurchaseProvider;
    this.runnerProvider = runnerProvider;
    this.trackerProvider = trackerProvider;
    this.persistorProvider = persistorProvider;
    this.storageProvider = storageProvider;
    this.fuelPurchaseBundleProvider = fuelPurchaseBundleProvider;
  }

  @Override
  public FuelPurchaseProgressViewModel get() {
    // Providers are queried in declaration order, purchase first and bundle last; an exception
    // from any of them ends the call before the module runs.
    return viewModel$app_prodRelease(module, fuelPurchaseProvider.get(), runnerProvider.get(), trackerProvider.get(), persistorProvider.get(), storageProvider.get(), fuelPurchaseBundleProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same arguments in the same order.
   */
  public static FuelPurchaseProgressFragmentModule_ViewModel$app_prodReleaseFactory create(
      FuelPurchaseProgressFragmentModule module, Provider<FuelPurchase> fuelPurchaseProvider,
      Provider<FuelPurchaseRunner> runnerProvider,
      Provider<FuelPurchaseTracker> trackerProvider,
      Provider<FuelPurchasePersistor> persistorProvider, Provider<Storage> storageProvider,
      Provider<FuelPurchaseBundle> fuelPurchaseBundleProvider) {
    return new FuelPurchaseProgressFragmentModule_ViewModel$app_prodReleaseFactory(module, fuelPurchaseProvider, runnerProvider, trackerProvider, persistorProvider, storageProvider, fuelPurchaseBundleProvider);
  }

  /**
   * The names end in Provider, but these are resolved values, so the view model can be built here
   * without any Provider or factory instance.
   */
  public static FuelPurchaseProgressViewModel viewModel$app_prodRelease(
      FuelPurchaseProgressFragmentModule instance, FuelPurchase fuelPurchaseProvider,
      FuelPurchaseRunner runnerProvider, FuelPurchaseTracker trackerProvider,
      FuelPurchasePersistor persistorProvider, Storage storageProvider,
      FuelPurchaseBundle fuelPurchaseBundleProvider) {
    // The module builds the view model from these parts; the result is passed through Preconditions.checkNotNullFromProvides before
    // it is returned.
    return Preconditions.checkNotNullFromProvides(instance.viewModel$app_prodRelease(fuelPurchaseProvider, runnerProvider, trackerProvider, persistorProvider, storageProvider, fuelPurchaseBundleProvider));
  }
}
