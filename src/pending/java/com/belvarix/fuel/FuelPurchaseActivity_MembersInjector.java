/*
 * Sets the four injected fields of a FuelPurchaseActivity from Dagger providers. injectMembers
 * calls get on every provider once per call, in a fixed order. The rating manager and connection
 * helper go through ActivityDependencyInjector's static setters, while the android injector and
 * view model go through the static setters declared here. Those setters write the activity's
 * fields directly, so the fields need at least package access from com.belvarix.fuel. create
 * builds the same injector as the constructor.
 */
package com.belvarix.fuel;

import com.belvarix.pelnotro.activities.ActivityDependencyInjector;
import com.belvarix.pelnotro.managers.RatingManager;
import com.belvarix.pelnotro.utils.InternetConnectionHelper;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class FuelPurchaseActivity_MembersInjector implements MembersInjector<FuelPurchaseActivity> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<InternetConnectionHelper> internetConnectionHelperProvider;

  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<FuelPurchaseViewModel> viewModelProvider;

  public FuelPurchaseActivity_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<InternetConnectionHelper> internetConnectionHelperProvider,
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FuelPurchaseViewModel> viewModelProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.internetConnectionHelperProvider = internetConnectionHelperProvider;
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public void injectMembers(FuelPurchaseActivity instance) {
    // Whether get returns a fresh or a shared instance depends on each provider's binding, which
    // this class does not decide.
    ActivityDependencyInjector.injectRatingManager(instance, ratingManagerProvider.get());
    ActivityDependencyInjector.injectInternetConnectionHelper(instance, internetConnectionHelperProvider.get());
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static MembersInjector<FuelPurchaseActivity> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<InternetConnectionHelper> internetConnectionHelperProvider,
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<FuelPurchaseViewModel> viewModelProvider) {
    return new FuelPurchaseActivity_MembersInjector(ratingManagerProvider, internetConnectionHelperProvider, androidInjectorProvider, viewModelProvider);
  }

  public static void injectAndroidInjector(FuelPurchaseActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // This is a plain assignment with no check, so whatever value is passed, including null,
    // replaces the field.
    instance.androidInjector = androidInjector;
  }

  public static void injectViewModel(FuelPurchaseActivity instance, FuelPurchaseViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
