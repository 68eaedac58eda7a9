/*
 * Builds the purchase ViewModel for the activity, seeding saved state from the activity's intent
 * extras.
 */
package com.belvarix.carwash

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.belvarix.pelnotro.feature.extra.MemberContentAccess

internal class CarWashPurchaseViewModelFactory(
    activity: CarwashPurchaseActivity,
    val memberContentAccess: MemberContentAccess
) : AbstractSavedStateViewModelFactory(activity, activity.intent.extras) {

    /**
     * The key, model class and handle are ignored, so every request returns a new
     * CarWashPurchaseViewModel.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        @Suppress("UNCHECKED_CAST")
        return CarWashPurchaseViewModel(memberContentAccess) as T
    }
}
