/*
 * Dagger members injector for RouteTrackingService: injectMembers takes a CkeLocationProvider from
 * the provider on each call and assigns it to the service's package-visible field. The static
 * injectLocationProvider sets that field directly, and create wraps a provider in a new injector.
 */
package com.belvarix.pelnotro.api;

import com.belvarix.pelnotro.location.CkeLocationProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RouteTrackingService_MembersInjector implements MembersInjector<RouteTrackingService> {
  private final Provider<CkeLocationProvider> locationProvider;

  public RouteTrackingService_MembersInjector(Provider<CkeLocationProvider> locationProvider) {
    this.locationProvider = locationProvider;
  }

  public static MembersInjector<RouteTrackingService> create(
      Provider<CkeLocationProvider> locationProvider) {
    return new RouteTrackingService_MembersInjector(locationProvider);
  }

  @Override
  public void injectMembers(RouteTrackingService instance) {
    injectLocationProvider(instance, locationProvider.get());
  }

  public static void injectLocationProvider(RouteTrackingService instance,
      CkeLocationProvider locationProvider) {
    instance.locationProvider = locationProvider;
  }
}
