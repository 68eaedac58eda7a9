/*
 * A ViewModelProvider factory that creates FuelPurchaseViewModel with the MemberContentAccess it
 * was given.
 */
package com.belvarix.fuel.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.fuel.FuelPurchaseViewModel

class FuelPurchaseViewModelFactory(private val memberContentAccess: MemberContentAccess) :
    ViewModelProvider.Factory {
    /**
     * Whatever class is requested, returns a new FuelPurchaseViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FuelPurchaseViewModel(memberContentAccess) as T
    }
}
