/*
 * Builds the sectioned menu list for a "more" screen and turns taps on its entries into one-shot
 * navigation events. Business-unit updates and login-state updates both lead to a rebuild: each
 * handler stores its input, then calls buildItems, and the result goes to a replaying list
 * subject. Menu entries carry closures that emit on publish subjects. Several entries first take
 * one value from memberContentAccess and emit either their target event or loginRequired. Region
 * switching takes two steps: selectBusinessUnit records a pending unit and signals restart, and
 * savePreferredRegion later persists it.
 */
package com.belvarix.pelnotro.viewmodels

import cb.StringProvider
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.models.BusinessUnit
import com.belvarix.pelnotro.models.MoreHeaderItem
import com.belvarix.pelnotro.models.MoreItem
import com.belvarix.pelnotro.utils.SavePreferredRegionUseCase
import ft.addIfNotNull
import ht.observeOnMain
import qe.CwsAvailabilityVerifier
import rg.LoginState
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import gamificationusecase.ShowGamificationBannerUseCase
import listitems.ListItem
import zc.DeveloperOptions

/**
 * Constructor inputs decide which entries appear. cardsListEnabled gates mobile payments, and
 * developerOptions.enabled() gates the developer entry. cwsAvailabilityVerifier gates the
 * wash-subscription entry and also offers a second route to mobile payments access.
 */
class MoreViewModel(
    private val userRegion: AppManager,
    private val memberContentAccess: MemberContentAccess,
    private val stringProvider: StringProvider,
    private val cardsListEnabled: Boolean,
    private val savePreferredRegionUseCase: SavePreferredRegionUseCase,
    private val developerOptions: DeveloperOptions,
    private val cwsAvailabilityVerifier: CwsAvailabilityVerifier,
    private val showGamificationBannerUseCase: ShowGamificationBannerUseCase
) : BaseViewModel() {

    /**
     * BehaviorSubject keeps the last built list and replays it to new subscribers, so a view that
     * subscribes after a rebuild still renders the current items. The event streams below are
     * PublishSubjects and deliver only to observers subscribed at the moment of emission.
     */
    private val listItemsSubject = BehaviorSubject.create<List<ListItem>>()
    val listItems: Observable<List<ListItem>> = listItemsSubject.asObservable()

    private val mobilePaymentsSubject = PublishSubject.create<Unit>()
    val mobilePayments: Observable<Unit> = mobilePaymentsSubject.asObservable()

    private val changeRegionSubject = PublishSubject.create<Unit>()
    val changeRegion: Observable<Unit> = changeRegionSubject.asObservable()

    private val openCwsSubject = PublishSubject.create<Unit>()
    val openCws: Observable<Unit> = openCwsSubject.asObservable()

    private val openTransactionsSubject = PublishSubject.create<Unit>()
    val openTransactions: Observable<Unit> = openTransactionsSubject.asObservable()

    private val licensesSubject = PublishSubject.create<Unit>()
    val licenses: Observable<Unit> = licensesSubject

    private val driversLogSubject = PublishSubject.create<Unit>()
    val driversLog: Observable<Unit> = driversLogSubject.asObservable()

    /**
     * Carries a URL and an optional label for in-app pages. The Mastercard, car rental, trailer
     * rental and pre-order entries all share this stream.
     */
    private val webScreenSubject = PublishSubject.create<WebScreenRequest>()
    val webScreen: Observable<WebScreenRequest> = webScreenSubject.asObservable()

    /**
     * Privacy policy requests use their own stream rather than webScreen, so the view can handle
     * them separately.
     */
    private val privacyPolicySubject = PublishSubject.create<WebScreenRequest>()
    val privacyPolicy: Observable<WebScreenRequest> = privacyPolicySubject

    /**
     * Emitted instead of the target event when the one-shot access check yields false. The
     * profile, mobile payments, games and wash-subscription entries share it.
     */
    private val loginRequiredSubject = PublishSubject.create<Unit>()
    val loginRequired: Observable<Unit> = loginRequiredSubject

    private val profileSubject = PublishSubject.create<Unit>()
    val profile: Observable<Unit> = profileSubject

    private val restartSubject = PublishSubject.create<Unit>()
    val restart: Observable<Unit> = restartSubject.asObservable()

    /**
     * selectedBusinessUnit is the unit the current list was built from, and login-state changes
     * rebuild with it. pendingBusinessUnit is set only by selectBusinessUnit and waits to be
     * persisted by savePreferredRegion.
     */
    private var selectedBusinessUnit: BusinessUnit? = null
    private var pendingBusinessUnit: BusinessUnit? = null

    private val openDeveloperOptionsSubject = PublishSubject.create<Unit>()
    val openDeveloperOptions: Observable<Unit> = openDeveloperOptionsSubject

    private val userTrackingSubject = PublishSubject.create<Unit>()
    val userTracking: Observable<Unit> = userTrackingSubject

    private val gamesSubject = PublishSubject.create<Unit>()
    val games: Observable<Unit> = gamesSubject

    /**
     * Both subscriptions go into the caller's composite, so they end together.
     * distinctUntilChanged drops a repeated equal unit, so an identical re-emission does not
     * rebuild the list. The login stream is moved to the main thread before onLoginStateReceived
     * runs; the business-unit stream has no such switch here.
     */
    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {
        compositeSubscription.addAll(userRegion.businessUnitUpdates().distinctUntilChanged().subscribe(::onBusinessUnitReceived))
        compositeSubscription.add(
            showGamificationBannerUseCase.execute()
                .observeOnMain()
                .subscribe(::onLoginStateReceived)
        )
    }

    /**
     * Starts as LoggedOut, so the games entry stays absent until the login stream delivers a
     * LoggedIn value and triggers a rebuild.
     */
    private var loginState: LoginState = LoginState.LoggedOut

    private fun createDeveloperOptionsItem(): ListItem =
        MoreItem(
            title = stringProvider.getString(R.string.developer_options_feature_name),
            action = { openDeveloperOptionsSubject.onNext(Unit) }
        )

    /**
     * Returns null unless the last received login state is LoggedIn. That null is what makes
     * createOtherItems omit the whole Other section.
     */
    private fun createGamesItem(): ListItem? =
        if (loginState is LoginState.LoggedIn) {
            MoreItem(
                title = stringProvider.getString(R.string.menu_item_games),
                icon = R.drawable.ic_more_games,
                iconColor = R.color.black,
                action = {
                    memberContentAccess.observeAccessAvailable().take(1)
                        .subscribe { isUserLoggedIn ->
                            if (isUserLoggedIn) {
                                // take(1) reads a single current value and completes, so each tap
                                // makes one decision instead of reacting to later access changes.
                                gamesSubject.onNext(Unit)
                            } else {
                                loginRequiredSubject.onNext(Unit)
                            }
                        }
                }
            )
        } else {
            null
        }

    private fun createLicensesItem(): ListItem =
        MoreItem(
            title = stringProvider.getString(R.string.menu_item_licenses),
            action = { licensesSubject.onNext(Unit) }
        )

    /**
     * Only units that report Mastercard support get this entry, and the request's URL comes from
     * the unit itself.
     */
    private fun createMastercardItem(businessUnit: BusinessUnit): ListItem? =
        if (businessUnit.hasMastercard()) {
            val request = WebScreenRequest(businessUnit.myMasterCardUrl, "smc")
            MoreItem(
                title = stringProvider.getString(R.string.tab_mastercard),
                icon = R.drawable.ic_more_pelnotro_mastercard,
                action = { webScreenSubject.onNext(request) }
            )
        } else {
            null
        }

    /**
     * Shown only when the card-list flag is on and the unit either manages mobile payment cards or
     * passes the wash-subscription check. For example, a unit without card management but with the
     * wash subscription still shows the entry.
     */
    private fun createMobilePaymentsItem(businessUnit: BusinessUnit): ListItem? =
        if (cardsListEnabled && hasMobilePaymentsAccess(businessUnit)) {
            MoreItem(
                title = stringProvider.getString(R.string.payment_mobile_payments),
                icon = R.drawable.ic_more_mobile_payments,
                iconColor = R.color.black,
                action = {
                    memberContentAccess.observeAccessAvailable().take(1)
                        .subscribe { isUserLoggedIn ->
                            if (isUserLoggedIn) {
                                mobilePaymentsSubject.onNext(Unit)
                            } else {
                                loginRequiredSubject.onNext(Unit)
                            }
                        }
                }
            )
        } else {
            null
        }

    /**
     * The URL is read when the entry is tapped, not when it is built, and a null URL becomes an
     * empty string. The caller adds this item only when hasPrivacyPolicy() is true.
     */
    private fun createPrivacyPolicyItem(businessUnit: BusinessUnit): ListItem =
        MoreItem(
            title = stringProvider.getString(R.string.menu_item_privacy_policy),
            action = { privacyPolicySubject.onNext(WebScreenRequest(businessUnit.privacyPolicyUrl.orEmpty())) }
        )

    /**
     * The URL is fixed rather than taken from the unit, so only hasTrailerRental decides whether
     * the entry appears.
     */
    private fun createTrailerRentalItem(businessUnit: BusinessUnit): ListItem? =
        if (businessUnit.hasTrailerRental()) {
            val request = WebScreenRequest(
                "https://booking.brenderuprental.com/Home/Index?externalid=EXTERNAL_ID_PLACEHOLDER",
                "trailer rental"
            )
            MoreItem(
                title = stringProvider.getString(R.string.tab_trailer_rental),
                icon = R.drawable.ic_more_conainer_rental_active,
                iconColor = R.color.black,
                action = { webScreenSubject.onNext(request) }
            )
        } else {
            null
        }

    private fun createUserTrackingItem(): ListItem =
        MoreItem(
            title = stringProvider.getString(R.string.menu_item_user_tracking),
            action = { userTrackingSubject.onNext(Unit) }
        )

    /**
     * Settings order is header, licenses, user tracking, optional privacy policy, version, then
     * optional developer options. The version entry has no action.
     */
    private fun createSettingsItems(businessUnit: BusinessUnit): List<ListItem> {
        val items = mutableListOf<ListItem>()

        items.add(MoreHeaderItem(title = stringProvider.getString(R.string.settings_application_category_title)))
        items.add(createLicensesItem())
        items.add(createUserTrackingItem())

        if (businessUnit.hasPrivacyPolicy()) {
            items.add(createPrivacyPolicyItem(businessUnit))
        }
        items.add(createVersionItem())

        if (developerOptions.enabled())
            items.add(createDeveloperOptionsItem())

        return items
    }

    /**
     * Account order is header, profile (behind the access check), optional mobile payments, then
     * the region switcher. The switcher's title is the current unit's country name. Tapping it
     * only emits changeRegion; the new unit arrives later through selectBusinessUnit.
     */
    private fun createAccountItems(businessUnit: BusinessUnit): List<ListItem> {
        val items = mutableListOf<ListItem>()

        items.add(MoreHeaderItem(title = stringProvider.getString(R.string.more_my_account_header)))

        items.add(
            MoreItem(
                title = stringProvider.getString(R.string.my_profile),
                icon = R.drawable.ic_more_my_profile,
                iconColor = R.color.black,
                action = {
                    memberContentAccess.observeAccessAvailable().take(1)
                        .subscribe { isUserLoggedIn ->
                            if (isUserLoggedIn) {
                                profileSubject.onNext(Unit)
                            } else {
                                loginRequiredSubject.onNext(Unit)
                            }
                        }
                }
            )
        )

        items.addIfNotNull(createMobilePaymentsItem(businessUnit))

        items.add(
            MoreItem(
                title = stringProvider.getString(businessUnit.countryNameResource),
                description = stringProvider.getString(R.string.switch_region),
                icon = R.drawable.ic_more_switch_region,
                iconColor = R.color.black,
                action = { changeRegionSubject.onNext(Unit) }
            )
        )
        return items
    }

    /**
     * Concatenates the sections in a fixed order: account, services, other, settings. Every call
     * creates fresh items and closures bound to the given unit, so the whole list is replaced
     * rather than patched.
     */
    private fun buildItems(businessUnit: BusinessUnit): List<ListItem> {
        val items = mutableListOf<ListItem>()

        items.addAll(createAccountItems(businessUnit))
        items.addAll(createServicesItems(businessUnit))
        items.addAll(createOtherItems())
        items.addAll(createSettingsItems(businessUnit))

        return items
    }

    /**
     * The Other header is added only when the games entry exists, so logged-out users never see an
     * empty heading.
     */
    private fun createOtherItems(): List<ListItem> {
        val items = mutableListOf<ListItem>()

        val gamesItem = createGamesItem()
        if (gamesItem != null) {
            items.add(MoreHeaderItem(title = stringProvider.getString(R.string.more_other_header)))
        }
        items.addIfNotNull(gamesItem)

        return items
    }

    /**
     * The services header is always added, and the drivers' log always follows. The wash entry is
     * gated by the verifier, and its tap goes through the access check. The optional web entries
     * keep the order Mastercard, car rental, trailer rental, pre-order.
     */
    private fun createServicesItems(businessUnit: BusinessUnit): List<ListItem> {
        val items = mutableListOf<ListItem>()

        items.add(MoreHeaderItem(title = stringProvider.getString(R.string.more_additional_services_header)))
        if (cwsAvailabilityVerifier.isAvailable(businessUnit)) {
            items.add(
                MoreItem(
                    title = stringProvider.getString(R.string.service_car_wash_subscribtion),
                    icon = R.drawable.ic_more_cws,
                    iconColor = R.color.black,
                    action = {
                        memberContentAccess.observeAccessAvailable().take(1)
                            .subscribe { isUserLoggedIn ->
                                if (isUserLoggedIn) {
                                    openCwsSubject.onNext(null)
                                } else {
                                    loginRequiredSubject.onNext(Unit)
                                }
                            }
                    }
                )
            )
        }
        items.add(
            MoreItem(
                title = stringProvider.getString(R.string.tab_drivers_log),
                icon = R.drawable.ic_more_drivers_log,
                iconColor = R.color.black,
                action = { driversLogSubject.onNext(null) }
            )
        )
        items.addIfNotNull(createMastercardItem(businessUnit))
        items.addIfNotNull(createCarRentalItem(businessUnit))
        items.addIfNotNull(createTrailerRentalItem(businessUnit))
        items.addIfNotNull(createPreOrderItem(businessUnit))

        return items
    }

    private fun hasMobilePaymentsAccess(businessUnit: BusinessUnit): Boolean {
        return businessUnit.hasMobilePaymentCardManagement()
            || cwsAvailabilityVerifier.isAvailable(businessUnit)
    }

    /**
     * The version text is a fixed suffix appended to the localized label.
     */
    private fun createVersionItem(): ListItem =
        MoreItem(title = stringProvider.getString(R.string.menu_item_version) + " 2.9.25-157210e (245)")

    /**
     * Presence depends only on hasCarRental; the page address is fixed and does not vary by unit.
     */
    private fun createCarRentalItem(businessUnit: BusinessUnit): ListItem? =
        if (businessUnit.hasCarRental()) {
            val request = WebScreenRequest(
                "https://m.fuelstation.example/m/sv_SE/pg1332348074151/Privat/m-Hyrbil.html",
                "car rental"
            )
            MoreItem(
                title = stringProvider.getString(R.string.tab_car_rental),
                icon = R.drawable.ic_more_car_rental,
                iconColor = R.color.black,
                action = { webScreenSubject.onNext(request) }
            )
        } else {
            null
        }

    private fun createPreOrderItem(businessUnit: BusinessUnit): ListItem? =
        if (businessUnit.hasPreorderAndPayMenuMore()) {
            val request = WebScreenRequest("https://order.fuelstation.example/")
            MoreItem(
                title = stringProvider.getString(R.string.tab_pre_order_pay),
                icon = R.drawable.ic_preorderpay,
                iconColor = R.color.black,
                action = { webScreenSubject.onNext(request) }
            )
        } else {
            null
        }

    /**
     * Compares by equality against the unit currently shown, so picking the same unit does
     * nothing. A different unit is only remembered and signalled through restart. Nothing is saved
     * here, and selectedBusinessUnit stays unchanged until the business-unit stream delivers.
     */
    fun selectBusinessUnit(businessUnit: BusinessUnit) {
        if (businessUnit != selectedBusinessUnit) {
            pendingBusinessUnit = businessUnit
            restartSubject.onNext(Unit)
        }
    }

    /**
     * Does nothing unless a different unit has been selected since this view model was created;
     * otherwise it persists the last pending one. pendingBusinessUnit is not cleared, so calling
     * this twice saves the same unit twice.
     */
    fun savePreferredRegion() {
        pendingBusinessUnit?.let { businessUnit ->
            savePreferredRegionUseCase.execute(businessUnit)
        }
    }

    /**
     * Handles business-unit updates: it remembers the unit for later login-driven rebuilds, then
     * publishes a complete new list.
     */
    private fun onBusinessUnitReceived(businessUnit: BusinessUnit) {
        selectedBusinessUnit = businessUnit
        val items = buildItems(businessUnit)
        listItemsSubject.onNext(items)
    }

    /**
     * The state is stored before rebuilding because createGamesItem reads the field. If no
     * business unit has arrived yet, nothing is emitted, and the stored state takes effect when
     * the first unit comes in.
     */
    private fun onLoginStateReceived(loginState: LoginState) {
        this.loginState = loginState
        selectedBusinessUnit
            ?.let { buildItems(it) }
            ?.also { items -> listItemsSubject.onNext(items) }
    }

    /**
     * Emits the mobile payments event directly, skipping the access check that the menu entry
     * performs.
     */
    fun emitMobilePayments() = mobilePaymentsSubject.onNext(Unit)

    companion object

}
