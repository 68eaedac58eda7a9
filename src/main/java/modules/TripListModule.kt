package modules

import dagger.Module

/** Bindings of the trip list: the ids of the trips to show, or null for all trips. */
@Module
class TripListModule(private val trips: List<String>?)
