/*
 * A Dagger members injector for BaseStationsMapView.ViewBinder: each injectMembers call takes a
 * value from the provider and writes it into stationsFilterViewModel.
 */
package com.belvarix.pelnotro.views.map;

import com.belvarix.pelnotro.viewmodels.FilterMenuViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseStationsMapView_ViewBinder_MembersInjector implements MembersInjector<BaseStationsMapView.ViewBinder> {
  private final Provider<FilterMenuViewModel> stationsFilterViewModelProvider;

  public BaseStationsMapView_ViewBinder_MembersInjector(Provider<FilterMenuViewModel> stationsFilterViewModelProvider) {
    this.stationsFilterViewModelProvider = stationsFilterViewModelProvider;
  }

  @Override
  public void injectMembers(BaseStationsMapView.ViewBinder instance) {
    // Calls get() on every injection, so the provider decides whether instances are shared.
    injectStationsFilterViewModel(instance, stationsFilterViewModelProvider.get());
  }

  public static MembersInjector<BaseStationsMapView.ViewBinder> create(
      Provider<FilterMenuViewModel> stationsFilterViewModelProvider) {
    return new BaseStationsMapView_ViewBinder_MembersInjector(stationsFilterViewModelProvider);
  }

  public static void injectStationsFilterViewModel(BaseStationsMapView.ViewBinder instance,
      FilterMenuViewModel stationsFilterViewModel) {
    // Assigns the package-private field directly, which requires this class to sit in the same
    // package.
    instance.stationsFilterViewModel = stationsFilterViewModel;
  }
}
