/*
 * Supplies a LoyaltyAvailabilityCheckUseCase that the picker module builds from a
 * ConfigurationRepository and the CarWashProgramPickerFragment. The factory stores the module and
 * two providers. get() resolves the repository first and the fragment second, then passes both to
 * the static helper, which calls the module method and null-checks the result.
 */
package com.belvarix.carwash;

import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository;
import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramPickerFragment;
import com.belvarix.pelnotro.feature.payment.loyalty.LoyaltyAvailabilityCheckUseCase;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarWashProgramPickerModule_ProvidesLoyaltyAvailabilityUseCase$app_prodReleaseFactory implements Factory<LoyaltyAvailabilityCheckUseCase> {
  private final CarWashProgramPickerModule module;

  private final Provider<ConfigurationRepository> repositoryProvider;

  /**
   * The fragment comes from a provider, so the use case is built with whichever fragment instance
   * the provider returns when get() runs.
   */
  private final Provider<CarWashProgramPickerFragment> fragmentProvider;

  public CarWashProgramPickerModule_ProvidesLoyaltyAvailabilityUseCase$app_prodReleaseFactory(
      CarWashProgramPickerModule module, Provider<ConfigurationRepository> repositoryProvider,
      Provider<CarWashProgramPickerFragment> fragmentProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.fragmentProvider = fragmentProvider;
  }

  /**
   * Both providers are queried on every call, and the factory itself stores no result.
   */
  @Override
  public LoyaltyAvailabilityCheckUseCase get() {
    return providesLoyaltyAvailabilityUseCase$app_prodRelease(module, repositoryProvider.get(), fragmentProvider.get());
  }

  /**
   * The parameter is named configurationRepositoryProvider here, but the constructor stores it in
   * the repositoryProvider field.
   */
  public static CarWashProgramPickerModule_ProvidesLoyaltyAvailabilityUseCase$app_prodReleaseFactory create(
      CarWashProgramPickerModule module,
      Provider<ConfigurationRepository> configurationRepositoryProvider,
      Provider<CarWashProgramPickerFragment> fragmentProvider) {
    return new CarWashProgramPickerModule_ProvidesLoyaltyAvailabilityUseCase$app_prodReleaseFactory(module, configurationRepositoryProvider, fragmentProvider);
  }

  public static LoyaltyAvailabilityCheckUseCase providesLoyaltyAvailabilityUseCase$app_prodRelease(
      CarWashProgramPickerModule instance, ConfigurationRepository configurationRepository,
      CarWashProgramPickerFragment fragment) {
    // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.providesLoyaltyAvailabilityUseCase$app_prodRelease(configurationRepository, fragment));
  }
}
