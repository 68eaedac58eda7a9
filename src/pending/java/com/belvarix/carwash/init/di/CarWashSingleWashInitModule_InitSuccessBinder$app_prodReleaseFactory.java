/*
 * Builds a CarWashSingleWashInitSuccessBinder from four inputs: the fragment, its view model, a
 * ShowWashbayOutOfOrderUseCase and a LaunchCarWashProgramPickerUseCase. Each comes from its own
 * javax.inject Provider, and the assembly is left to
 * CarWashSingleWashInitModule.initSuccessBinder$app_prodRelease. The instance get only resolves
 * providers. The static initSuccessBinder$app_prodRelease does the module call, so it can also be
 * used with arguments obtained elsewhere. The view model and out-of-order use case types match
 * what the neighbouring ViewModel and ShowWashbayOutOfOrderUseCase factories produce.
 */
package com.belvarix.carwash.init.di;

import com.belvarix.carwash.LaunchCarWashProgramPickerUseCase;
import com.belvarix.carwash.ShowWashbayOutOfOrderUseCase;
import com.belvarix.carwash.init.ui.CarWashSingleWashInitFragment;
import com.belvarix.carwash.init.ui.CarWashSingleWashInitSuccessBinder;
import com.belvarix.carwash.init.ui.CarWashSingleWashInitViewModel;

import javax.inject.Provider;

import inject.InstanceFactory;
import inject.NullChecks;

/**
 * Holds no state besides the module and the providers, so one factory object can serve any number
 * of get calls.
 */
public final class CarWashSingleWashInitModule_InitSuccessBinder$app_prodReleaseFactory implements InstanceFactory<CarWashSingleWashInitSuccessBinder> {
   private final CarWashSingleWashInitModule module;

   private final Provider<CarWashSingleWashInitFragment> fragmentProvider;

   private final Provider<CarWashSingleWashInitViewModel> viewModelProvider;

   private final Provider<ShowWashbayOutOfOrderUseCase> showWashbayOutOfOrderUseCaseProvider;

   private final Provider<LaunchCarWashProgramPickerUseCase> launchCarWashProgramPickerUseCaseProvider;

   public CarWashSingleWashInitModule_InitSuccessBinder$app_prodReleaseFactory(
      CarWashSingleWashInitModule module, Provider<CarWashSingleWashInitFragment> fragmentProvider,
      Provider<CarWashSingleWashInitViewModel> viewModelProvider,
      Provider<ShowWashbayOutOfOrderUseCase> showWashbayOutOfOrderUseCaseProvider,
      Provider<LaunchCarWashProgramPickerUseCase> launchCarWashProgramPickerUseCaseProvider
   ) {
      this.module = module;
      this.fragmentProvider = fragmentProvider;
      this.viewModelProvider = viewModelProvider;
      this.showWashbayOutOfOrderUseCaseProvider = showWashbayOutOfOrderUseCaseProvider;
      this.launchCarWashProgramPickerUseCaseProvider = launchCarWashProgramPickerUseCaseProvider;
   }

   @Override
   public CarWashSingleWashInitSuccessBinder get() {
      // Java evaluates arguments left to right, so the providers are asked in this order:
      // fragment, view model, out-of-order use case, program picker use case. This matters if a
      // provider has side effects or depends on another having run.
      return initSuccessBinder$app_prodRelease(module, fragmentProvider.get(), viewModelProvider.get(), showWashbayOutOfOrderUseCaseProvider.get(), launchCarWashProgramPickerUseCaseProvider.get());
   }

   public static CarWashSingleWashInitModule_InitSuccessBinder$app_prodReleaseFactory create(
      CarWashSingleWashInitModule module, Provider<CarWashSingleWashInitFragment> fragmentProvider,
      Provider<CarWashSingleWashInitViewModel> viewModelProvider,
      Provider<ShowWashbayOutOfOrderUseCase> showWashbayOutOfOrderUseCaseProvider,
      Provider<LaunchCarWashProgramPickerUseCase> launchCarWashProgramPickerUseCaseProvider
   ) {
      // Equivalent to calling the constructor; the providers are stored as given and are not
      // called until get.
      return new CarWashSingleWashInitModule_InitSuccessBinder$app_prodReleaseFactory(
         module, fragmentProvider, viewModelProvider, showWashbayOutOfOrderUseCaseProvider,
         launchCarWashProgramPickerUseCaseProvider);
   }

   /**
    * Takes already-resolved values rather than providers, so each argument is used exactly once
    * for this one binder.
    */
   public static CarWashSingleWashInitSuccessBinder initSuccessBinder$app_prodRelease(
      CarWashSingleWashInitModule instance, CarWashSingleWashInitFragment fragment,
      CarWashSingleWashInitViewModel viewModel,
      ShowWashbayOutOfOrderUseCase showWashbayOutOfOrderUseCase,
      LaunchCarWashProgramPickerUseCase launchCarWashProgramPickerUseCase
   ) {
      // The module method's result is routed through NullChecks.requireNonNull before being
      // returned.
      return NullChecks.requireNonNull(
         instance.initSuccessBinder$app_prodRelease(fragment, viewModel, showWashbayOutOfOrderUseCase,
            launchCarWashProgramPickerUseCase));
   }
}
