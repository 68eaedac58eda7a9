/*
 * Sets six injected fields of a FuelPurchaseProgressFragment from Dagger providers. The
 * constructor and create both store the providers. injectMembers then pulls one value from every
 * provider per call, handing the connection helper to FragmentDependencyInjector and the remaining
 * five values to the static setters declared here. Because those setters assign fields directly,
 * the fragment's fields must be reachable from package com.belvarix.fuel. A caller can also use
 * one setter alone to replace a single dependency without touching the others.
 */
package com.belvarix.fuel;

import com.belvarix.pelnotro.feature.FeatureProvider;
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary;
import com.belvarix.pelnotro.fragments.FragmentDependencyInjector;
import com.belvarix.pelnotro.utils.InternetConnectionHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FuelPurchaseProgressFragment_MembersInjector implements MembersInjector<FuelPurchaseProgressFragment> {
  /**
   * The providers are final and kept for the injector's lifetime, so repeated injectMembers calls
   * reuse them and receive whatever each binding yields on that call.
   */
  private final Provider<InternetConnectionHelper> internetConnectionHelperProvider;

  private final Provider<FuelPurchaseProgressViewModel> viewModelProvider;

  private final Provider<FuelStepViewWrapper> fuelStepViewWrapperProvider;

  private final Provider<UpNavigationVisibilityUseCase> upNavigationVisibilityUseCaseProvider;

  private final Provider<ReceiptPaymentMethodDictionary> paymentProviderDictionaryProvider;

  /**
   * This field is named featureProvider but holds a Provider of FeatureProvider, so
   * featureProvider.get() in injectMembers yields the FeatureProvider value itself.
   */
  private final Provider<FeatureProvider> featureProvider;

  public FuelPurchaseProgressFragment_MembersInjector(
      Provider<InternetConnectionHelper> internetConnectionHelperProvider,
      Provider<FuelPurchaseProgressViewModel> viewModelProvider,
      Provider<FuelStepViewWrapper> fuelStepViewWrapperProvider,
      Provider<UpNavigationVisibilityUseCase> upNavigationVisibilityUseCaseProvider,
      Provider<ReceiptPaymentMethodDictionary> paymentProviderDictionaryProvider,
      Provider<FeatureProvider> featureProvider) {
    this.internetConnectionHelperProvider = internetConnectionHelperProvider;
    this.viewModelProvider = viewModelProvider;
    this.fuelStepViewWrapperProvider = fuelStepViewWrapperProvider;
    this.upNavigationVisibilityUseCaseProvider = upNavigationVisibilityUseCaseProvider;
    this.paymentProviderDictionaryProvider = paymentProviderDictionaryProvider;
    this.featureProvider = featureProvider;
  }

  @Override
  public void injectMembers(FuelPurchaseProgressFragment instance) {
    // Values are fetched and assigned one at a time in this order, so if a provider throws, fields
    // set by earlier lines keep their new values and later ones are left untouched.
    FragmentDependencyInjector.injectInternetConnectionHelper(instance, internetConnectionHelperProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectFuelStepViewWrapper(instance, fuelStepViewWrapperProvider.get());
    injectUpNavigationVisibilityUseCase(instance, upNavigationVisibilityUseCaseProvider.get());
    injectPaymentProviderDictionary(instance, paymentProviderDictionaryProvider.get());
    injectFeatureProvider(instance, featureProvider.get());
  }

  public static MembersInjector<FuelPurchaseProgressFragment> create(
      Provider<InternetConnectionHelper> internetConnectionHelperProvider,
      Provider<FuelPurchaseProgressViewModel> viewModelProvider,
      Provider<FuelStepViewWrapper> fuelStepViewWrapperProvider,
      Provider<UpNavigationVisibilityUseCase> upNavigationVisibilityUseCaseProvider,
      Provider<ReceiptPaymentMethodDictionary> paymentProviderDictionaryProvider,
      Provider<FeatureProvider> featureProvider) {
    return new FuelPurchaseProgressFragment_MembersInjector(internetConnectionHelperProvider, viewModelProvider, fuelStepViewWrapperProvider, upNavigationVisibilityUseCaseProvider, paymentProviderDictionaryProvider, featureProvider);
  }

  public static void injectFeatureProvider(FuelPurchaseProgressFragment instance,
      FeatureProvider featureProvider) {
    instance.featureProvider = featureProvider;
  }

  public static void injectFuelStepViewWrapper(FuelPurchaseProgressFragment instance,
      FuelStepViewWrapper fuelStepViewWrapper) {
    instance.fuelStepViewWrapper = fuelStepViewWrapper;
  }

  public static void injectPaymentProviderDictionary(FuelPurchaseProgressFragment instance,
      ReceiptPaymentMethodDictionary paymentProviderDictionary) {
    instance.paymentProviderDictionary = paymentProviderDictionary;
  }

  public static void injectUpNavigationVisibilityUseCase(FuelPurchaseProgressFragment instance,
      UpNavigationVisibilityUseCase upNavigationVisibilityUseCase) {
    instance.upNavigationVisibilityUseCase = upNavigationVisibilityUseCase;
  }

  public static void injectViewModel(FuelPurchaseProgressFragment instance,
      FuelPurchaseProgressViewModel viewModel) {
    // Each setter overwrites its field with no check, so calling one after injectMembers replaces
    // the value injected earlier.
    instance.viewModel = viewModel;
  }
}
