/*
 * Keeps a map from each descriptor key to its tick, seeded from the saved state when one was
 * stored and otherwise from the descriptors' own flags, and exposes the list, one-shot events and
 * a busy state as LiveData. setConsent and declineConsent write only to that map, and confirm
 * reads it, sending every descriptor key to the repository once all are true. pause copies the map
 * into the handle so the constructor can restore it, while cancel and onCleared dispose any
 * pending acceptance.
 */
package ti

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.hadilq.liveevent.LiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tac.MpTacRepository
import ui.TacConsentItems

/**
 * Holds the consent sheet's ticks (kept in the saved state on pause) and accepts the ticked
 * versions through the back end once every group is ticked.
 */
class TacConsentViewModel(
    private val handle: SavedStateHandle,
    private val repository: MpTacRepository,
) : ViewModel() {

    /**
     * Both arguments must be present in the handle, since the non-null assertion throws at
     * construction otherwise.
     */
    private val requestKey: String = handle.get<String>("REQUEST_KEY_ARG")!!

    private val descriptors: List<TacConsentDescriptor> =
        handle.get<ArrayList<TacConsentItems.SerializableTacConsent>>("TAC_CONSENT_DESCRIPTORS_LIST_ARG")!!
            .map { it.toDescriptor() }

    /**
     * A map saved by pause wins over the descriptors' flags, so a descriptor marked consented but
     * saved as false starts unticked.
     */
    private val consents: MutableMap<String, Boolean> =
        handle.get<HashMap<String, Boolean>>(CONSENTS_KEY)
            ?: descriptors.associateTo(HashMap()) { it.key to it.isConsented }

    /**
     * Built once from the merged ticks, so restored state shows in the first emitted list.
     */
    private val _tacData = MutableLiveData(TacConsentData(descriptors.map { it.copy(isConsented = consents[it.key] == true) }))
    private val _events = LiveEvent<TacConsentEvent>()
    private val _state = MutableLiveData<TacConsentState>(TacConsentState.Idle)
    private var acceptance: Disposable? = null

    val tacData: LiveData<TacConsentData> get() = _tacData
    val events: LiveData<TacConsentEvent> get() = _events
    val state: LiveData<TacConsentState> get() = _state

    fun setConsent(key: String, isConsented: Boolean) {
        consents[key] = isConsented
    }

    /** The user opens a group's terms instead of ticking it: the tick waits until they have read them. */
    fun declineConsent(key: String) {
        consents[key] = false
        descriptors.firstOrNull { it.key == key }?.group?.contentUrl?.let { _events.value = TacConsentEvent.OpenUrl(it) }
    }

    fun confirm() {
        // Ignores repeated taps while a request is pending, so at most one acceptance runs at a
        // time.
        if (_state.value == TacConsentState.Processing) return
        // A key absent from the map counts as unticked, so one missing or false entry shows the
        // prompt and sends nothing.
        if (descriptors.any { consents[it.key] != true }) {
            _events.value = TacConsentEvent.ShowConfirm
            return
        }
        _state.value = TacConsentState.Processing
        // At this point every key is ticked, so sending all descriptor keys sends exactly the
        // ticked set. The work runs on the io scheduler and results return on the main thread
        // before LiveData is set.
        acceptance = repository.acceptTac(descriptors.map { it.key })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                _state.value = TacConsentState.Idle
                _events.value = TacConsentEvent.DialogResult(TacConsentEvent.ResultKey(requestKey))
            }, {
                _state.value = TacConsentState.Idle
                _events.value = TacConsentEvent.ShowAlert
            })
    }

    fun cancel() {
        acceptance?.dispose()
        // Emits the bare result key, whereas a successful confirm wraps it in DialogResult.
        _events.value = TacConsentEvent.ResultKey(requestKey)
    }

    fun pause() {
        // Stores a copy, so the handle keeps a snapshot rather than the live mutable map.
        handle.set(CONSENTS_KEY, HashMap(consents))
    }

    override fun onCleared() {
        acceptance?.dispose()
    }

    private companion object {
        const val CONSENTS_KEY = "TAC_CONSENTS_KEY"
    }
}
