/*
 * Describes one upselling choice: its article number, name, optional description, index, plan
 * price and upselling type.
 */
package com.belvarix.feature.cwc.domain.model

import upselling.UpsellingType
import planpricing.PlanPrice

data class UpsellingOption(val articleNo: String,
                           val description: String?,
                           val name: String,
                           val index: Long,
                           val price: PlanPrice,
                           val type: UpsellingType)
