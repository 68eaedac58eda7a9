/*
 * Produces the CarWashSingleWashInitViewModel by giving the fragment and a CarWashRepository to
 * CarWashSingleWashInitModule.viewModel$app_prodRelease. The repository type matches what the
 * Repository factory provides. get resolves both providers and forwards to the static method,
 * which also serves callers that already hold both values.
 */
package com.belvarix.carwash.init.di;

import com.belvarix.carwash.init.domain.CarWashRepository;
import com.belvarix.carwash.init.ui.CarWashSingleWashInitFragment;
import com.belvarix.carwash.init.ui.CarWashSingleWashInitViewModel;

import javax.inject.Provider;

import inject.InstanceFactory;
import inject.NullChecks;

public final class CarWashSingleWashInitModule_ViewModel$app_prodReleaseFactory implements InstanceFactory<CarWashSingleWashInitViewModel> {
   private final CarWashSingleWashInitModule module;

   private final Provider<CarWashSingleWashInitFragment> fragmentProvider;

   private final Provider<CarWashRepository> repositoryProvider;

   public CarWashSingleWashInitModule_ViewModel$app_prodReleaseFactory(
      CarWashSingleWashInitModule module, Provider<CarWashSingleWashInitFragment> fragmentProvider,
      Provider<CarWashRepository> repositoryProvider
   ) {
      this.module = module;
      this.fragmentProvider = fragmentProvider;
      this.repositoryProvider = repositoryProvider;
   }

   @Override
   public CarWashSingleWashInitViewModel get() {
      // The fragment provider is asked before the repository provider, following Java's
      // left-to-right argument evaluation. Every call re-runs the module method.
      return viewModel$app_prodRelease(module, fragmentProvider.get(), repositoryProvider.get());
   }

   public static CarWashSingleWashInitModule_ViewModel$app_prodReleaseFactory create(
      CarWashSingleWashInitModule module, Provider<CarWashSingleWashInitFragment> fragmentProvider,
      Provider<CarWashRepository> repositoryProvider
   ) {
      // Wraps the given module and providers without touching them; nothing is resolved until get.
      return new CarWashSingleWashInitModule_ViewModel$app_prodReleaseFactory(module, fragmentProvider, repositoryProvider);
   }

   public static CarWashSingleWashInitViewModel viewModel$app_prodRelease(
      CarWashSingleWashInitModule instance, CarWashSingleWashInitFragment fragment,
      CarWashRepository repository
   ) {
      // The module's result is passed through NullChecks.requireNonNull before reaching the
      // caller.
      return NullChecks.requireNonNull(instance.viewModel$app_prodRelease(fragment, repository));
   }
}
