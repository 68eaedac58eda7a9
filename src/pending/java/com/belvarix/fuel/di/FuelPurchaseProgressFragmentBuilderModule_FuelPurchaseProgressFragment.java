/*
 * Declares a subcomponent for the fuel purchase progress fragment, whose Factory makes an
 * AndroidInjector for a given instance. An abstract method binds that Factory as a generic
 * AndroidInjector.Factory, and the private constructor prevents instantiation.
 */
package com.belvarix.fuel.di;

import dagger.android.AndroidInjector;

public abstract class FuelPurchaseProgressFragmentBuilderModule_FuelPurchaseProgressFragment {
	private FuelPurchaseProgressFragmentBuilderModule_FuelPurchaseProgressFragment() {}

	/**
	 * Callers receive only the wildcard factory type, not the subcomponent's own Factory.
	 */
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FuelPurchaseProgressFragmentSubcomponent.Factory builder);

	public interface FuelPurchaseProgressFragmentSubcomponent extends AndroidInjector {
		@Override
		void inject(Object instance);

		interface Factory extends AndroidInjector.Factory {
			@Override
			AndroidInjector create(Object instance);
		}
	}
}
