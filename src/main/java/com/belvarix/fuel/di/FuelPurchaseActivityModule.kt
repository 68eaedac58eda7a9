/*
 * Supplies FuelPurchaseViewModel to the activity graph by asking the activity's ViewModelProvider,
 * so injection returns the activity-held instance instead of building one per request.
 */
package com.belvarix.fuel.di

import androidx.lifecycle.ViewModelProvider
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.fuel.FuelPurchaseActivity
import com.belvarix.fuel.FuelPurchaseViewModel
import dagger.Module
import dagger.Provides

@Module
class FuelPurchaseActivityModule {

    // Obtained through the activity's ViewModelProvider so it is shared across the fuel flow
    @Provides
    fun fuelPurchaseViewModel(activity: FuelPurchaseActivity, memberContentAccess: MemberContentAccess):
            FuelPurchaseViewModel {
        // ViewModelProvider only calls the factory when the activity has no stored instance yet,
        // so memberContentAccess is used just for the first creation and later calls return that
        // same object.
        return ViewModelProvider(activity,
            FuelPurchaseViewModelFactory(
                memberContentAccess
            )
        ).get(FuelPurchaseViewModel::class.java)
    }
}
