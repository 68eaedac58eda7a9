/*
 * Supplies a JoinExtraViewModel by asking the picker module to build one from a
 * LoyaltyMembershipVerificationRepository. The factory holds the module and a repository provider.
 * get() resolves the repository, then hands the module and repository to the static helper, which
 * calls the module method and null-checks the result.
 */
package com.belvarix.carwash;

import com.belvarix.pelnotro.feature.extra.signin.membership.LoyaltyMembershipVerificationRepository;
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarWashProgramPickerModule_JoinExtraViewModel$app_prodReleaseFactory implements Factory<JoinExtraViewModel> {
  private final CarWashProgramPickerModule module;

  /**
   * Read on every get() call, so which repository instance arrives depends on how this provider is
   * bound and scoped.
   */
  private final Provider<LoyaltyMembershipVerificationRepository> loyaltyMembershipVerificationRepositoryProvider;

  public CarWashProgramPickerModule_JoinExtraViewModel$app_prodReleaseFactory(
      CarWashProgramPickerModule module,
      Provider<LoyaltyMembershipVerificationRepository> loyaltyMembershipVerificationRepositoryProvider) {
    this.module = module;
    this.loyaltyMembershipVerificationRepositoryProvider = loyaltyMembershipVerificationRepositoryProvider;
  }

  /**
   * Keeps no instance of its own: each call resolves the repository again and invokes the module
   * method again.
   */
  @Override
  public JoinExtraViewModel get() {
    return joinExtraViewModel$app_prodRelease(module, loyaltyMembershipVerificationRepositoryProvider.get());
  }

  /**
   * Static constructor wrapper that takes the module first and the provider second, in the same
   * order as the constructor.
   */
  public static CarWashProgramPickerModule_JoinExtraViewModel$app_prodReleaseFactory create(
      CarWashProgramPickerModule module,
      Provider<LoyaltyMembershipVerificationRepository> loyaltyMembershipVerificationRepositoryProvider) {
    return new CarWashProgramPickerModule_JoinExtraViewModel$app_prodReleaseFactory(module, loyaltyMembershipVerificationRepositoryProvider);
  }

  public static JoinExtraViewModel joinExtraViewModel$app_prodRelease(
      CarWashProgramPickerModule instance,
      LoyaltyMembershipVerificationRepository loyaltyMembershipVerificationRepository) {
    // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.joinExtraViewModel$app_prodRelease(loyaltyMembershipVerificationRepository));
  }
}
