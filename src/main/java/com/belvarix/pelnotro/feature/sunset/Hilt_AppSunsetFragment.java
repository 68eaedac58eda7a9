package com.belvarix.pelnotro.feature.sunset;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base of AppSunsetFragment: provides the component context and injects the fragment once.
 */
public abstract class Hilt_AppSunsetFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  // ContextWrapper is cached in this class, so this Fragment CANNOT be used across Activities.
  private ContextWrapper componentContext;
  /**
   * Set from the base context on first init; when true, getContext still returns the wrapper after
   * the base context is gone.
   */
  private boolean disableGetContext;

  /**
   * Volatile so the double-checked lazy creation in componentManager() publishes a fully built manager to other
   * threads.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  /**
   * Guards against injecting twice, since both onAttach overloads call injectIfNeeded.
   */
  private boolean injected = false;

  Hilt_AppSunsetFragment() {}

  /**
   * Runs only once; later calls keep the first wrapper, which is why the fragment stays tied to
   * one Activity.
   */
  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component manager, creating it lazily under a lock.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    // Returns null while detached, unless disableGetContext was set on first init.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects the members of this Fragment once.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting so a reentrant call cannot inject again.
      injected = true;
      ((SunsetFragmentComponent) generatedComponent()).inject((AppSunsetFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps the inflater's context so views inflated by this fragment see the same component
    // context.
    LayoutInflater cloneInContext = LayoutInflater.from(FragmentComponentManager.createContextWrapper(
            super.onGetLayoutInflater(savedInstanceState),
            /*fragment=*/ this
    ));
    return cloneInContext;
  }

  /**
   * Rejects attaching again to a different Activity than the cached component context belongs to.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Fails when a cached wrapper belongs to another Activity; the first attach always passes
    // because the wrapper is still null.
    dagger.hilt.internal.Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initComponentContext();
    injectIfNeeded();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
