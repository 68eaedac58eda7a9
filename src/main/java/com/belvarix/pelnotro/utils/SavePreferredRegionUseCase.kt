/*
 * Thin wrapper over AppManager.setBusinessUnit. Readers of the business unit stream then receive
 * the new unit.
 */
package com.belvarix.pelnotro.utils

import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.models.BusinessUnit

/** Stores the business unit that the user picked as the app's region. */
class SavePreferredRegionUseCase(private val appManager: AppManager) {
    fun execute(businessUnit: BusinessUnit) = appManager.setBusinessUnit(businessUnit)
}
