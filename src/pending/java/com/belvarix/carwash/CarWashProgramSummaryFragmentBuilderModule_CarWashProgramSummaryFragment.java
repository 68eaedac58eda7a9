/*
 * Declares an abstract binding that exposes the nested summary subcomponent's Factory as an
 * AndroidInjector.Factory, whose create call yields the injector for a given instance.
 */
package com.belvarix.carwash;

import dagger.android.AndroidInjector;

public abstract class CarWashProgramSummaryFragmentBuilderModule_CarWashProgramSummaryFragment {
  /**
   * Private constructor: the class only carries declarations and can't be instantiated from
   * outside.
   */
  private CarWashProgramSummaryFragmentBuilderModule_CarWashProgramSummaryFragment() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CarWashProgramSummaryFragmentSubcomponent.Factory builder);

  public interface CarWashProgramSummaryFragmentSubcomponent extends AndroidInjector {
    @Override
    void inject(Object instance);

    interface Factory extends AndroidInjector.Factory {
      @Override
      AndroidInjector create(Object instance);
    }
  }
}
