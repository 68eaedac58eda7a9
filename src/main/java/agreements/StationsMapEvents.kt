/*
 * Gates station card taps on the map's started state and splits them into actions and errors, each
 * on its own stream. The state starts as STOPPED and is replayed to new observers, and stop also
 * emits a reset to observers of getResets.
 */
package agreements

import mapevents.MapActionEvent
import mapevents.MapState
import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import wb.StationEvents

/**
 * The events of a stations map screen: while started, each station card tap becomes a map action,
 * or an error when the station does not offer what was tapped; stopping also resets a pending
 * card action.
 */
class StationsMapEvents {

    private val states = BehaviorSubject.create(MapState.STOPPED)
    private val actions = PublishSubject.create<MapActionEvent>()
    private val errors = PublishSubject.create<Throwable>()
    private val resets = PublishSubject.create<Any>()

    fun getMapStates(): Observable<MapState> = states.asObservable()

    fun getMapActions(): Observable<MapActionEvent> = actions.asObservable()

    fun getErrors(): Observable<Throwable> = errors.asObservable()

    fun getResets(): Observable<Any> = resets.asObservable()

    fun start() {
        states.onNext(MapState.STARTED)
    }

    fun stop() {
        states.onNext(MapState.STOPPED)
        // The reset follows the STOPPED state, so a reset observer already sees the map as
        // stopped.
        resets.onNext(Any())
    }

    /** Card taps that arrive while stopped are dropped. */
    fun onCardStatus(event: StationEvents) {
        if (states.value != MapState.STARTED) return
        // FUEL_NOT_AVAILABLE and CAR_WASH_NOT_AVAILABLE become errors that carry the event; every
        // other event type becomes an action with its station.
        when (event.type) {
            StationEvents.StationEvent.FUEL_NOT_AVAILABLE,
            StationEvents.StationEvent.CAR_WASH_NOT_AVAILABLE -> errors.onNext(UnavailableActionException(event))
            else -> actions.onNext(MapActionEvent(event.type, event.station))
        }
    }

    /** A card action that the station does not offer. */
    class UnavailableActionException(val event: StationEvents) :
        IllegalStateException("${event.type} at station ${event.station.stationId}")
}
