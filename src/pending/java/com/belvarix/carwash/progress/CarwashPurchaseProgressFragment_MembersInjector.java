/*
 * Fills the injectable fields of a CarwashPurchaseProgressFragment from eight providers, following
 * Dagger's MembersInjector contract. The constructor or create() stores the providers.
 * injectMembers() then asks each provider for a value and passes it to a static inject method,
 * which assigns it directly onto the fragment. The first value goes through
 * BaseFragment_MembersInjector, so the inherited field is set before the seven fields this
 * fragment declares. The public static inject methods also let other code set one field on its
 * own.
 */
package com.belvarix.carwash.progress;

import com.belvarix.carwash.PopBackStackUseCase;
import com.belvarix.pelnotro.fragments.BaseFragment_MembersInjector;
import com.belvarix.pelnotro.interactors.CallStationInteractor;
import com.belvarix.pelnotro.utils.InternetConnectionHelper;
import com.belvarix.tools.analytics.AnalyticsLogger;
import com.belvarix.util.OnBackPressedListener;
import com.belvarix.util.SetProgressUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class CarwashPurchaseProgressFragment_MembersInjector
    implements MembersInjector<CarwashPurchaseProgressFragment> {
  /**
   * Each field holds the provider, not its value. get() is only called inside injectMembers, so
   * every injection asks for a value again. Whether that value is a new object depends on the
   * binding's scope.
   */
  private final Provider<InternetConnectionHelper> internetConnectionHelperProvider;

  private final Provider<OnBackPressedListener> onBackPressedListenerProvider;

  private final Provider<ShowCarwashReceiptUseCase> showReceiptUseCaseProvider;

  private final Provider<CallStationInteractor> callStationInteractorProvider;

  private final Provider<PopBackStackUseCase> popBackStackUseCaseProvider;

  private final Provider<SetProgressUseCase> setProgressUseCaseProvider;

  private final Provider<CarwashPurchaseProgressViewModel> viewModelProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * No null checks are made here. A null provider only fails, with a NullPointerException, when
   * injectMembers reaches it.
   */
  public CarwashPurchaseProgressFragment_MembersInjector(
      Provider<InternetConnectionHelper> internetConnectionHelperProvider,
      Provider<OnBackPressedListener> onBackPressedListenerProvider,
      Provider<ShowCarwashReceiptUseCase> showReceiptUseCaseProvider,
      Provider<CallStationInteractor> callStationInteractorProvider,
      Provider<PopBackStackUseCase> popBackStackUseCaseProvider,
      Provider<SetProgressUseCase> setProgressUseCaseProvider,
      Provider<CarwashPurchaseProgressViewModel> viewModelProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.internetConnectionHelperProvider = internetConnectionHelperProvider;
    this.onBackPressedListenerProvider = onBackPressedListenerProvider;
    this.showReceiptUseCaseProvider = showReceiptUseCaseProvider;
    this.callStationInteractorProvider = callStationInteractorProvider;
    this.popBackStackUseCaseProvider = popBackStackUseCaseProvider;
    this.setProgressUseCaseProvider = setProgressUseCaseProvider;
    this.viewModelProvider = viewModelProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Runs in a fixed order: the inherited connection helper first, then the seven fields of this
   * fragment. If a provider throws, the fields after it stay unset. Values are stored as returned,
   * so a provider that yields null leaves a null field.
   */
  @Override
  public void injectMembers(CarwashPurchaseProgressFragment instance) {
    BaseFragment_MembersInjector.injectInternetConnectionHelper(instance, internetConnectionHelperProvider.get());
    injectOnBackPressedListener(instance, onBackPressedListenerProvider.get());
    injectShowReceiptUseCase(instance, showReceiptUseCaseProvider.get());
    injectCallStationInteractor(instance, callStationInteractorProvider.get());
    injectPopBackStackUseCase(instance, popBackStackUseCaseProvider.get());
    injectSetProgressUseCase(instance, setProgressUseCaseProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  /**
   * Same as calling the constructor, but returns the interface type so callers depend only on
   * MembersInjector.
   */
  public static MembersInjector<CarwashPurchaseProgressFragment> create(
      Provider<InternetConnectionHelper> internetConnectionHelperProvider,
      Provider<OnBackPressedListener> onBackPressedListenerProvider,
      Provider<ShowCarwashReceiptUseCase> showReceiptUseCaseProvider,
      Provider<CallStationInteractor> callStationInteractorProvider,
      Provider<PopBackStackUseCase> popBackStackUseCaseProvider,
      Provider<SetProgressUseCase> setProgressUseCaseProvider,
      Provider<CarwashPurchaseProgressViewModel> viewModelProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new CarwashPurchaseProgressFragment_MembersInjector(internetConnectionHelperProvider, onBackPressedListenerProvider, showReceiptUseCaseProvider, callStationInteractorProvider, popBackStackUseCaseProvider, setProgressUseCaseProvider, viewModelProvider, analyticsLoggerProvider);
  }

  /**
   * The field is assigned directly from this class, so it cannot be private in the fragment. It
   * needs at least package access, and this class shares the fragment's package.
   */
  public static void injectOnBackPressedListener(CarwashPurchaseProgressFragment instance,
      OnBackPressedListener onBackPressedListener) {
    instance.onBackPressedListener = onBackPressedListener;
  }

  public static void injectShowReceiptUseCase(CarwashPurchaseProgressFragment instance,
      ShowCarwashReceiptUseCase showReceiptUseCase) {
    instance.showReceiptUseCase = showReceiptUseCase;
  }

  public static void injectCallStationInteractor(CarwashPurchaseProgressFragment instance,
      CallStationInteractor callStationInteractor) {
    instance.callStationInteractor = callStationInteractor;
  }

  public static void injectPopBackStackUseCase(CarwashPurchaseProgressFragment instance,
      PopBackStackUseCase popBackStackUseCase) {
    instance.popBackStackUseCase = popBackStackUseCase;
  }

  public static void injectSetProgressUseCase(CarwashPurchaseProgressFragment instance,
      SetProgressUseCase setProgressUseCase) {
    instance.setProgressUseCase = setProgressUseCase;
  }

  /**
   * Overwrites whatever view model the field held before.
   */
  public static void injectViewModel(CarwashPurchaseProgressFragment instance,
      CarwashPurchaseProgressViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectAnalyticsLogger(CarwashPurchaseProgressFragment instance,
      AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
