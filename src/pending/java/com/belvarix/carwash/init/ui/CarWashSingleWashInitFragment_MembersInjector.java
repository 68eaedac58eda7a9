/*
 * Fills three fields of an existing CarWashSingleWashInitFragment: its view model, its success
 * binder and its SetProgressUseCase. injectMembers resolves each provider and routes the value
 * through a static setter. The static setters can also be called on their own to set one field
 * with a hand-made value.
 */
package com.belvarix.carwash.init.ui;

import com.belvarix.util.SetProgressUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarWashSingleWashInitFragment_MembersInjector implements MembersInjector<CarWashSingleWashInitFragment> {
   private final Provider<CarWashSingleWashInitViewModel> viewModelProvider;

   private final Provider<CarWashSingleWashInitSuccessBinder> initSuccessBinderProvider;

   private final Provider<SetProgressUseCase> carWashProgressUseCaseProvider;

   public CarWashSingleWashInitFragment_MembersInjector(Provider<CarWashSingleWashInitViewModel> viewModelProvider,
      Provider<CarWashSingleWashInitSuccessBinder> initSuccessBinderProvider,
      Provider<SetProgressUseCase> carWashProgressUseCaseProvider) {
      this.viewModelProvider = viewModelProvider;
      this.initSuccessBinderProvider = initSuccessBinderProvider;
      this.carWashProgressUseCaseProvider = carWashProgressUseCaseProvider;
   }

   public static MembersInjector<CarWashSingleWashInitFragment> create(
      Provider<CarWashSingleWashInitViewModel> viewModelProvider,
      Provider<CarWashSingleWashInitSuccessBinder> initSuccessBinderProvider,
      Provider<SetProgressUseCase> carWashProgressUseCaseProvider) {
      return new CarWashSingleWashInitFragment_MembersInjector(viewModelProvider,
         initSuccessBinderProvider, carWashProgressUseCaseProvider);
   }

   /**
    * Fields are set in a fixed order (view model, success binder, progress use case), and each
    * provider is asked once per injection. Injecting the same fragment twice asks the providers
    * again and overwrites all three fields.
    */
   public void injectMembers(CarWashSingleWashInitFragment instance) {
      injectViewModel(instance, viewModelProvider.get());
      injectInitSuccessBinder(instance, initSuccessBinderProvider.get());
      injectCarWashProgressUseCase(instance, carWashProgressUseCaseProvider.get());
   }

   public static void injectViewModel(CarWashSingleWashInitFragment instance,
      CarWashSingleWashInitViewModel viewModel) {
      // Plain field assignment from another class, so these fragment fields must stay non-private
      // and in this package for the setters to compile.
      instance.viewModel = viewModel;
   }

   public static void injectInitSuccessBinder(CarWashSingleWashInitFragment instance,
      CarWashSingleWashInitSuccessBinder initSuccessBinder) {
      instance.initSuccessBinder = initSuccessBinder;
   }

   public static void injectCarWashProgressUseCase(CarWashSingleWashInitFragment instance,
      SetProgressUseCase carWashProgressUseCase) {
      // Stores the value as given; no null check is made here, unlike the module-backed factories.
      instance.carWashProgressUseCase = carWashProgressUseCase;
   }
}
