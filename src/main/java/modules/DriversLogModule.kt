/*
 * Builds the driver's log data layer on the injected BriteDatabase: trip and vehicle DAOs, two
 * stores over them, and the export and address suggestion view models on those stores. Nothing is
 * scoped, so each injection makes new DAOs and stores over the same database.
 */
package modules

import android.content.Context
import cb.TripDataStore
import com.belvarix.pelnotro.models.queries.TripBriteDao
import com.belvarix.pelnotro.models.queries.TripDao
import com.belvarix.pelnotro.models.queries.VehicleBriteDao
import com.belvarix.pelnotro.models.queries.VehicleDao
import com.squareup.sqlbrite.BriteDatabase
import dagger.Module
import dagger.Provides
import data.DataStore
import vehicles.VehicleRepository
import com.belvarix.pelnotro.location.AndroidLocationProvider
import com.belvarix.pelnotro.location.CkeLocationProvider
import com.belvarix.pelnotro.managers.TripExporter
import com.belvarix.pelnotro.viewmodels.TripAddressSuggestionsViewModel
import com.belvarix.pelnotro.viewmodels.TripsExportViewModel

/**
 * App-wide bindings of the driver's log: its DAOs over the app database, its data stores, and the
 * view models of the screens injected straight from the entry point.
 */
@Module
object DriversLogModule {

    @Provides
    fun tripDao(database: BriteDatabase, context: Context): TripDao = TripBriteDao(database, context)

    @Provides
    fun vehicleDao(database: BriteDatabase): VehicleDao = VehicleBriteDao(database)

    @Provides
    fun dataStore(tripDao: TripDao, vehicleDao: VehicleDao) = DataStore(tripDao, vehicleDao)

    @Provides
    fun tripDataStore(tripDao: TripDao, vehicleDao: VehicleDao) = TripDataStore(tripDao, vehicleDao)

    /**
     * TripDataStore doubles as the vehicle repository, so the exporter reads vehicles through a
     * trip store over the same DAOs.
     */
    @Provides
    fun vehicleRepository(tripDataStore: TripDataStore): VehicleRepository = tripDataStore

    @Provides
    fun tripAddressSuggestionsViewModel(tripDataStore: TripDataStore) = TripAddressSuggestionsViewModel(tripDataStore)

    @Provides
    fun tripExporter(context: Context, vehicleRepository: VehicleRepository) = TripExporter(context, vehicleRepository)

    /**
     * The export view model reads trips through DataStore, not TripDataStore, and writes them out
     * through the exporter.
     */
    @Provides
    fun tripsExportViewModel(dataStore: DataStore, exporter: TripExporter) = TripsExportViewModel(dataStore, exporter)

    /**
     * Any request for CkeLocationProvider gets an AndroidLocationProvider on the injected context.
     */
    @Provides
    fun locationProvider(context: Context): CkeLocationProvider = AndroidLocationProvider(context)
}
