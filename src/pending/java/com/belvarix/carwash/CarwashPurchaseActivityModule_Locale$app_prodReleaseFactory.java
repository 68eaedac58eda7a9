/*
 * Provides a java.util.Locale that the module derives from a FragmentActivity. The activity is
 * fetched on each get() call, and because nothing is cached, a later call asks the module again
 * rather than reusing an earlier Locale.
 */
package com.belvarix.carwash;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CarwashPurchaseActivityModule_Locale$app_prodReleaseFactory implements Factory<Locale> {
    private final CarwashPurchaseActivityModule module;

    /**
     * Resolved on each call, never at construction.
     */
    private final Provider<FragmentActivity> fragmentActivityProvider;

    public CarwashPurchaseActivityModule_Locale$app_prodReleaseFactory(
        CarwashPurchaseActivityModule module, Provider<FragmentActivity> fragmentActivityProvider) {
        this.module = module;
        this.fragmentActivityProvider = fragmentActivityProvider;
    }

    @Override
    public Locale get() {
        return locale$app_prodRelease(module, fragmentActivityProvider.get());
    }

    public static CarwashPurchaseActivityModule_Locale$app_prodReleaseFactory create(
        CarwashPurchaseActivityModule module, Provider<FragmentActivity> fragmentActivityProvider) {
        return new CarwashPurchaseActivityModule_Locale$app_prodReleaseFactory(module, fragmentActivityProvider);
    }

    public static Locale locale$app_prodRelease(
        CarwashPurchaseActivityModule instance, FragmentActivity fragmentActivity) {
        // If the module returns null, a NullPointerException is thrown here instead of null being
        // handed to consumers that expect a Locale.
        return Preconditions.checkNotNullFromProvides(instance.locale$app_prodRelease(fragmentActivity));
    }
}
