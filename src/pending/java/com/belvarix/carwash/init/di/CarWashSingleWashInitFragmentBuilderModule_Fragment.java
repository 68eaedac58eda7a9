/*
 * Declares a binding method with no body that exposes a subcomponent Factory as a wildcard
 * AndroidInjector.Factory, together with a raw-typed subcomponent whose inject and whose
 * Factory.create both accept any Object.
 */
package com.belvarix.carwash.init.di;

import dagger.android.AndroidInjector;

public abstract class CarWashSingleWashInitFragmentBuilderModule_Fragment {
   /**
    * The private constructor means this abstract holder cannot be instantiated, or subclassed
    * outside its own body.
    */
   private CarWashSingleWashInitFragmentBuilderModule_Fragment() {
   }

   abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CarWashSingleWashInitFragmentBuilderModule_Fragment.CarWashSingleWashInitFragmentSubcomponent.Factory factory
   );

   public interface CarWashSingleWashInitFragmentSubcomponent extends AndroidInjector {
      @Override
      void inject(Object instance);

      interface Factory extends AndroidInjector.Factory {
         @Override
         AndroidInjector create(Object instance);
      }
   }
}
