package q9

import com.belvarix.pelnotro.api.extra.ExtraService
import t9.TransactionsViewModel

/**
 * Loads the month whose bonus points are shown; a failed load is reported on serverErrors.
 */
class BonusDetailsViewModel(extraService: ExtraService) : TransactionsViewModel(extraService)
