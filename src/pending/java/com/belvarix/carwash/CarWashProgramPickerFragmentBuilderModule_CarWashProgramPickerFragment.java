/*
 * Declares an abstract binding that exposes the nested subcomponent's Factory as an
 * AndroidInjector.Factory, and that Factory's create call yields the injector for a given
 * instance.
 */
package com.belvarix.carwash;

import dagger.android.AndroidInjector;

public abstract class CarWashProgramPickerFragmentBuilderModule_CarWashProgramPickerFragment {
  /**
   * Private constructor: the class only carries declarations and can't be instantiated or
   * subclassed from outside.
   */
  private CarWashProgramPickerFragmentBuilderModule_CarWashProgramPickerFragment() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CarWashProgramPickerFragmentSubcomponent.Factory builder);

  public interface CarWashProgramPickerFragmentSubcomponent extends AndroidInjector {
    @Override
    void inject(Object instance);

    interface Factory extends AndroidInjector.Factory {
      @Override
      AndroidInjector create(Object instance);
    }
  }
}
