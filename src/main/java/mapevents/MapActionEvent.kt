package mapevents

import com.belvarix.pelnotro.models.stations.Station
import wb.StationEvents

/** An action that a tap on a station's card asks the map screen to carry out for that station. */
class MapActionEvent(val type: StationEvents.StationEvent, val station: Station)
