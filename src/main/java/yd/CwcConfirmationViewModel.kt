/*
 * Holds the confirmation state built from saved fragment arguments and decides how a confirm ends.
 * The binder feeds in picks and clicks, the pay-full part reports payment keys and the pay-less
 * part reports achievement. Each path checks the stay-in/out choice first; a paid upgrade then
 * also needs a payment key and, when supported, accepted terms. Results go out as events on one
 * LiveData, so a later event replaces an earlier one that was never observed.
 */
package yd

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import ae.stayInOutChoice
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.payment.arch.PaymentKey
import com.priretia.payment.PspSelector
import cwcconfirmation.CwcConfirmationArgs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tac.MpTacRepository
import tac.TacSupportChecker
import ud.OnPaymentKeyChangedListener
import upselling.UpsellingType
import wd.OnPayLessConfirmationAchievedListener

/**
 * State of the wash confirmation with an optional upgrade. A paid (one-time) upgrade is paid in
 * full with the payment method the pay-full part reports, once the payment terms are accepted; any
 * other confirmation costs nothing beyond the subscription and is confirmed by the pay-less part.
 */
class CwcConfirmationViewModel(
    handle: SavedStateHandle,
    private val mpTacRepository: MpTacRepository,
    private val shouldAddCardVerifier: ShouldAddCardVerifier,
    private val isTacByTypeSupportedChecker: TacSupportChecker,
) : ViewModel(), OnPaymentKeyChangedListener, OnPayLessConfirmationAchievedListener {

    /**
     * Throws if the arguments lack this key. Factory hands the fragment's arguments to the
     * SavedStateHandle as its defaults.
     */
    private val args: CwcConfirmationArgs = requireNotNull(handle.get<CwcConfirmationArgs>(ARG_CWC_CONFIRMATION_BUNDLE))
    private val disposables = CompositeDisposable()
    private val details = SubscriptionWithUpselling(args.selectedSubscription, args.upsellingOption)

    private val _events = MutableLiveData<CwcConfirmationEvent>()
    val events: LiveData<CwcConfirmationEvent> = _events
    private val _progressVisible = MutableLiveData(false)
    val progressVisible: LiveData<Boolean> = _progressVisible
    val subscriptionDetails: LiveData<SubscriptionWithUpselling> = MutableLiveData(details)
    private val _loadingState = MutableLiveData(LoadingState.Hidden)
    val loadingState: LiveData<LoadingState> = _loadingState

    val stayInOutType: StayInOutType = args.stayInOutType
    val offersStayInOutPick = stayInOutType == StayInOutType.IN_OUT
    /**
     * False when no upgrade is chosen, since a null option's type is null.
     */
    val isPayFull = details.upsellingOption?.type == UpsellingType.OneTimeUpgrade

    /**
     * This may start as null. While it is null, both confirm paths show ShowDialog instead of
     * confirming.
     */
    private var stayInOutChoice: StayInOutChoice? = stayInOutChoice(stayInOutType, 0)
    private var paymentKey: PaymentKey? = null

    init {
        // Set before any observer attaches. LiveData keeps it as the current value, so the first
        // observer still receives it.
        _events.value = if (isPayFull) CwcConfirmationEvent.ShowPayFull else CwcConfirmationEvent.ShowPayLess
    }

    fun onStayInOutChoice(choice: StayInOutChoice?) {
        stayInOutChoice = choice
    }

    override fun onPaymentKeyChanged(paymentKey: PaymentKey) {
        this.paymentKey = paymentKey
    }

    override fun onAchieved() {
        // The early return works because showEvent returns Unit, as onAchieved does.
        val choice = stayInOutChoice ?: return showEvent(CwcConfirmationEvent.ShowDialog)
        confirmed(CwcConfirmationEvent.PayLessConfirmed(
            PayLessConfirmationResult(details.subscriptionDetails, details.upsellingOption, args.stationId, choice)
        ))
    }

    fun onPayFullConfirmClicked() {
        // The order sets precedence: with no choice and no card the user sees ShowDialog, not
        // AddCardRequested. Terms are only consulted once a key exists.
        when {
            stayInOutChoice == null -> showEvent(CwcConfirmationEvent.ShowDialog)
            shouldAddCardVerifier.shouldAddCard(paymentKey) -> showEvent(CwcConfirmationEvent.AddCardRequested)
            !isTacByTypeSupportedChecker.isTacByTypeSupported() -> confirmPayFull()
            else -> checkTerms(askConsent = true)
        }
    }

    /** After a consent flow: confirms once the terms stand accepted, asks no more otherwise. */
    fun refresh() {
        // Repeats the guards of the confirm click, but with askConsent false a list that is still
        // pending shows nothing again.
        if (isPayFull && stayInOutChoice != null && paymentKey != null) checkTerms(askConsent = false)
    }

    private fun checkTerms(askConsent: Boolean) {
        _loadingState.value = LoadingState.Shown
        disposables.add(
            mpTacRepository.getPendingPaymentTac(PspSelector.ADYEN.selectorValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pending ->
                    _loadingState.value = LoadingState.Hidden
                    // There is no else branch: when terms are pending and consent must not be
                    // asked, only the loading indicator is hidden.
                    when {
                        pending.isEmpty() -> confirmPayFull()
                        askConsent -> showEvent(CwcConfirmationEvent.TacsToAdd(pending))
                    }
                }, {
                    _loadingState.value = LoadingState.Hidden
                    showEvent(CwcConfirmationEvent.ErrorShown)
                })
        )
    }


    private fun confirmPayFull() {
        confirmed(CwcConfirmationEvent.PayFullConfirmed(
            PayFullConfirmationResult(details.subscriptionDetails, details.upsellingOption, args.stationId, requireNotNull(stayInOutChoice), paymentKey)
        ))
    }

    private fun confirmed(event: CwcConfirmationEvent) {
        // Nothing in this class sets it back to false.
        _progressVisible.value = true
        showEvent(event)
    }

    private fun showEvent(event: CwcConfirmationEvent) {
        _events.value = event
    }

    /**
     * Disposing the pending terms request keeps its callbacks from setting values after the view
     * model is cleared.
     */
    override fun onCleared() = disposables.clear()

    /** Builds the view model over the fragment's arguments. */
    class Factory(
        owner: Fragment,
        private val mpTacRepository: MpTacRepository,
        private val shouldAddCardVerifier: ShouldAddCardVerifier,
        private val isTacByTypeSupportedChecker: TacSupportChecker,
    ) : AbstractSavedStateViewModelFactory(owner, owner.arguments) {

        // The cast is unchecked because this factory builds the same class whatever modelClass
        // asks for.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            CwcConfirmationViewModel(handle, mpTacRepository, shouldAddCardVerifier, isTacByTypeSupportedChecker) as T
    }

    private companion object {
        /** The key CwcConfirmationFragment stores its arguments under. */
        const val ARG_CWC_CONFIRMATION_BUNDLE = "arg_cwc_confirmation_bundle"
    }
}
