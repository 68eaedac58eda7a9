/*
 * Declares, for dagger.android, a per-fragment injector for CarwashPurchaseProgressFragment and
 * binds its subcomponent factory as an AndroidInjector.Factory. The private constructor means this
 * class is never instantiated.
 */
package com.belvarix.carwash;

import dagger.android.AndroidInjector;

public abstract class CarwashPurchaseFragmentBuilder_CarwashPurchaseProgressFragment {

  private CarwashPurchaseFragmentBuilder_CarwashPurchaseProgressFragment() {
  }

  /**
   * Links the subcomponent's Factory to the AndroidInjector.Factory<?> type that dagger.android
   * looks up for this fragment class.
   */
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CarwashPurchaseProgressFragmentSubcomponent.Factory builder);

  public interface CarwashPurchaseProgressFragmentSubcomponent extends AndroidInjector<CarwashPurchaseProgressFragment> {
    interface Factory extends AndroidInjector.Factory<CarwashPurchaseProgressFragment> {
    }
  }
}
