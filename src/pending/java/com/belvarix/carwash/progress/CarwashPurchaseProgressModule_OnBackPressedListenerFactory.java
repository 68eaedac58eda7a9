/*
 * Creates the OnBackPressedListener for the purchase progress screen. It passes the current
 * CarwashPurchase, the fragment, a Storage and a CarwashPurchasePersistor to the module's
 * onBackPressedListener method. The result is the type the fragment injector stores in the
 * fragment's onBackPressedListener field. get() resolves the four providers in that order, and the
 * static method checks what the module returns for null.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.CarwashPurchase;
import com.belvarix.carwash.progress.observer.CarwashPurchasePersistor;
import com.belvarix.util.OnBackPressedListener;
import com.belvarix.util.Storage;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressModule_OnBackPressedListenerFactory implements Factory<OnBackPressedListener> {
  private final CarwashPurchaseProgressModule module;

  private final Provider<CarwashPurchase> purchaseProvider;

  private final Provider<CarwashPurchaseProgressFragment> fragmentProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<CarwashPurchasePersistor> persistorProvider;

  public CarwashPurchaseProgressModule_OnBackPressedListenerFactory(
      CarwashPurchaseProgressModule module, Provider<CarwashPurchase> purchaseProvider,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider,
      Provider<Storage> storageProvider, Provider<CarwashPurchasePersistor> persistorProvider) {
    this.module = module;
    this.purchaseProvider = purchaseProvider;
    this.fragmentProvider = fragmentProvider;
    this.storageProvider = storageProvider;
    this.persistorProvider = persistorProvider;
  }

  /**
   * All four providers are resolved before the module is called. If one throws, the providers
   * after it are not asked and no listener is built.
   */
  @Override 
  public OnBackPressedListener get() {
    return onBackPressedListener(module, purchaseProvider.get(), fragmentProvider.get(), storageProvider.get(), persistorProvider.get());
  }

  public static CarwashPurchaseProgressModule_OnBackPressedListenerFactory create(CarwashPurchaseProgressModule module,
      Provider<CarwashPurchase> purchaseProvider,
      Provider<CarwashPurchaseProgressFragment> fragmentProvider, Provider<Storage> storageProvider,
      Provider<CarwashPurchasePersistor> persistorProvider) {
    return new CarwashPurchaseProgressModule_OnBackPressedListenerFactory(module, purchaseProvider, fragmentProvider, storageProvider, persistorProvider);
  }

  /**
   * The arguments reach the module unchecked. Only the returned listener is checked, and a null
   * result throws a NullPointerException.
   */
  public static OnBackPressedListener onBackPressedListener(CarwashPurchaseProgressModule instance,
      CarwashPurchase purchase, CarwashPurchaseProgressFragment fragment, Storage storage,
      CarwashPurchasePersistor persistor) {
    return Preconditions.checkNotNullFromProvides(instance.onBackPressedListener(purchase, fragment, storage, persistor));
  }
}
