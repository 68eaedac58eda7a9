/*
 * Supplies a CwcUpsellingPurchaseWrapperProxyDataHandler straight from the purchase activity
 * module, which needs no other inputs. get() forwards to the static helper, which calls the module
 * method and null-checks the result.
 */
package com.belvarix.carwash;

import com.belvarix.feature.cwc.ui.upselling.purchasewrapper.CwcUpsellingPurchaseWrapperProxyDataHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_CwcUpsellingPurchaseWrapperProxyDataHandler$app_prodReleaseFactory implements Factory<CwcUpsellingPurchaseWrapperProxyDataHandler> {
  /**
   * This is the only state kept, and every get() call reads it to reach the module method.
   */
  private final CarwashPurchaseActivityModule module;

  public CarwashPurchaseActivityModule_CwcUpsellingPurchaseWrapperProxyDataHandler$app_prodReleaseFactory(
      CarwashPurchaseActivityModule module) {
    this.module = module;
  }

  /**
   * No instance is cached here, so each call asks the module for the handler again.
   */
  @Override
  public CwcUpsellingPurchaseWrapperProxyDataHandler get() {
    return cwcUpsellingPurchaseWrapperProxyDataHandler$app_prodRelease(module);
  }

  public static CarwashPurchaseActivityModule_CwcUpsellingPurchaseWrapperProxyDataHandler$app_prodReleaseFactory create(
      CarwashPurchaseActivityModule module) {
    return new CarwashPurchaseActivityModule_CwcUpsellingPurchaseWrapperProxyDataHandler$app_prodReleaseFactory(module);
  }

  public static CwcUpsellingPurchaseWrapperProxyDataHandler cwcUpsellingPurchaseWrapperProxyDataHandler$app_prodRelease(
      CarwashPurchaseActivityModule instance) {
    // The module result is passed through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.cwcUpsellingPurchaseWrapperProxyDataHandler$app_prodRelease());
  }
}
