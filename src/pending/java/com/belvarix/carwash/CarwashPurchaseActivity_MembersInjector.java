/*
 * Fills the injectable fields of a CarwashPurchaseActivity for Dagger. The constructor and
 * create() store ten providers. injectMembers asks each provider for its value once and writes it
 * into the activity. The first two values go through ActivityDependencyInjector's static methods.
 * The other eight are assigned straight to activity fields by this class's static inject methods.
 * Those fields must therefore be reachable from this package, and each method can also be called
 * alone to set one field, for example in a test.
 */
package com.belvarix.carwash;

import com.belvarix.carwash.proxy.CarWashConsumptionProxyDataHandler;
import com.belvarix.pelnotro.activities.ActivityDependencyInjector;
import com.belvarix.pelnotro.feature.FeatureProvider;
import com.belvarix.pelnotro.feature.extra.MemberContentAccess;
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator;
import com.belvarix.pelnotro.managers.RatingManager;
import com.belvarix.pelnotro.utils.InternetConnectionHelper;
import com.belvarix.feature.cwc.ui.commons.ConsumeCwsLauncher;
import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Holds no state besides the providers, so one injector can serve many activities, and each
 * injectMembers call fetches its values fresh.
 */
public final class CarwashPurchaseActivity_MembersInjector implements MembersInjector<CarwashPurchaseActivity> {
  private final Provider<RatingManager> ratingManagerProvider;

  private final Provider<InternetConnectionHelper> internetConnectionHelperProvider;

  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider;

  private final Provider<FeatureProvider> featureProvider;

  private final Provider<CarWashConsumptionProxyDataHandler> carWashConsumptionProxyDataHandlerProvider;

  private final Provider<ConsumeCwsLauncher> consumeCwsLauncherProvider;

  private final Provider<MemberContentAccess> memberContentAccessProvider;

  private final Provider<LaunchCarWashPicker> launchCarWashProgramPickerUseCaseProvider;

  private final Provider<CwsPurchaseLauncher> cwsPurchaseLauncherProvider;

  /**
   * The argument order is fixed and matches create() and injectMembers; swapping two providers of
   * the same type would compile and would wire the wrong values.
   */
  public CarwashPurchaseActivity_MembersInjector(Provider<RatingManager> ratingManagerProvider,
      Provider<InternetConnectionHelper> internetConnectionHelperProvider,
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider,
      Provider<FeatureProvider> featureProvider,
      Provider<CarWashConsumptionProxyDataHandler> carWashConsumptionProxyDataHandlerProvider,
      Provider<ConsumeCwsLauncher> consumeCwsLauncherProvider,
      Provider<MemberContentAccess> memberContentAccessProvider,
      Provider<LaunchCarWashPicker> launchCarWashProgramPickerUseCaseProvider,
      Provider<CwsPurchaseLauncher> cwsPurchaseLauncherProvider) {
    this.ratingManagerProvider = ratingManagerProvider;
    this.internetConnectionHelperProvider = internetConnectionHelperProvider;
    this.androidInjectorProvider = androidInjectorProvider;
    this.card3DS1AuthenticatorProvider = card3DS1AuthenticatorProvider;
    this.featureProvider = featureProvider;
    this.carWashConsumptionProxyDataHandlerProvider = carWashConsumptionProxyDataHandlerProvider;
    this.consumeCwsLauncherProvider = consumeCwsLauncherProvider;
    this.memberContentAccessProvider = memberContentAccessProvider;
    this.launchCarWashProgramPickerUseCaseProvider = launchCarWashProgramPickerUseCaseProvider;
    this.cwsPurchaseLauncherProvider = cwsPurchaseLauncherProvider;
  }

  public static MembersInjector<CarwashPurchaseActivity> create(
      Provider<RatingManager> ratingManagerProvider,
      Provider<InternetConnectionHelper> internetConnectionHelperProvider,
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<Card3DS1Authenticator> card3DS1AuthenticatorProvider,
      Provider<FeatureProvider> featureProvider,
      Provider<CarWashConsumptionProxyDataHandler> carWashConsumptionProxyDataHandlerProvider,
      Provider<ConsumeCwsLauncher> consumeCwsLauncherProvider,
      Provider<MemberContentAccess> memberContentAccessProvider,
      Provider<LaunchCarWashPicker> launchCarWashProgramPickerUseCaseProvider,
      Provider<CwsPurchaseLauncher> cwsPurchaseLauncherProvider) {
    return new CarwashPurchaseActivity_MembersInjector(ratingManagerProvider, internetConnectionHelperProvider, androidInjectorProvider, card3DS1AuthenticatorProvider, featureProvider, carWashConsumptionProxyDataHandlerProvider, consumeCwsLauncherProvider, memberContentAccessProvider, launchCarWashProgramPickerUseCaseProvider, cwsPurchaseLauncherProvider);
  }

  /**
   * Fields are written in this fixed order: rating manager, connection helper, then the eight
   * direct fields. If a provider throws partway, the fields before it are already set and the
   * fields after it keep their earlier values. The activity must exist before this runs, and
   * nothing here checks for null instance or null values.
   */
  @Override
  public void injectMembers(CarwashPurchaseActivity instance) {
    // These two fields are set through ActivityDependencyInjector instead of a method of this
    // class, which leaves the assignment to that class.
    ActivityDependencyInjector.injectRatingManager(instance, ratingManagerProvider.get());
    ActivityDependencyInjector.injectInternetConnectionHelper(instance, internetConnectionHelperProvider.get());
    // The DispatchingAndroidInjector stored here is the object the activity can later use to
    // inject the fragments it hosts.
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectCard3DS1Authenticator(instance, card3DS1AuthenticatorProvider.get());
    injectFeatureProvider(instance, featureProvider.get());
    injectCarWashConsumptionProxyDataHandler(instance, carWashConsumptionProxyDataHandlerProvider.get());
    injectConsumeCwsLauncher(instance, consumeCwsLauncherProvider.get());
    injectMemberContentAccess(instance, memberContentAccessProvider.get());
    injectLaunchCarWashProgramPickerUseCase(instance, launchCarWashProgramPickerUseCaseProvider.get());
    injectCwsPurchaseLauncher(instance, cwsPurchaseLauncherProvider.get());
  }

  /**
   * This is a direct field write with no check, so a null argument leaves the field null.
   */
  public static void injectAndroidInjector(CarwashPurchaseActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectCard3DS1Authenticator(CarwashPurchaseActivity instance,
      Card3DS1Authenticator card3DS1Authenticator) {
    instance.card3DS1Authenticator = card3DS1Authenticator;
  }

  public static void injectFeatureProvider(CarwashPurchaseActivity instance,
      FeatureProvider featureProvider) {
    instance.featureProvider = featureProvider;
  }

  public static void injectCarWashConsumptionProxyDataHandler(CarwashPurchaseActivity instance,
      CarWashConsumptionProxyDataHandler carWashConsumptionProxyDataHandler) {
    instance.carWashConsumptionProxyDataHandler = carWashConsumptionProxyDataHandler;
  }

  public static void injectConsumeCwsLauncher(CarwashPurchaseActivity instance,
      ConsumeCwsLauncher consumeCwsLauncher) {
    instance.consumeCwsLauncher = consumeCwsLauncher;
  }

  public static void injectMemberContentAccess(CarwashPurchaseActivity instance,
      MemberContentAccess memberContentAccess) {
    instance.memberContentAccess = memberContentAccess;
  }

  /**
   * The field is named launchCarWashProgramPickerUseCase but holds a LaunchCarWashPicker; the name
   * and the type differ, and only the type decides what the graph supplies.
   */
  public static void injectLaunchCarWashProgramPickerUseCase(CarwashPurchaseActivity instance,
      LaunchCarWashPicker launchCarWashProgramPickerUseCase) {
    instance.launchCarWashProgramPickerUseCase = launchCarWashProgramPickerUseCase;
  }

  /**
   * This is the last field written by injectMembers, so if an earlier provider throws it keeps
   * whatever value it had before.
   */
  public static void injectCwsPurchaseLauncher(CarwashPurchaseActivity instance,
      CwsPurchaseLauncher cwsPurchaseLauncher) {
    instance.cwsPurchaseLauncher = cwsPurchaseLauncher;
  }
}
