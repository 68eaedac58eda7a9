/*
 * Declares a subcomponent whose Factory turns one instance into an AndroidInjector, and an
 * abstract method that binds that Factory as a generic AndroidInjector.Factory. The private
 * constructor stops anyone from instantiating or subclassing it from outside.
 */
package com.belvarix.fuel.di;

import dagger.android.AndroidInjector;

public abstract class FuelPurchaseActivityBuilderModule_FuelPurchaseActivity {
	private FuelPurchaseActivityBuilderModule_FuelPurchaseActivity() {}

	/**
	 * The parameter's own Factory type is what is bound; callers only ever see the wildcard type
	 * that is returned.
	 */
	abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FuelPurchaseActivitySubcomponent.Factory builder);

	public interface FuelPurchaseActivitySubcomponent extends AndroidInjector {
		@Override
		void inject(Object instance);

		interface Factory extends AndroidInjector.Factory {
			@Override
			AndroidInjector create(Object instance);
		}
	}
}
