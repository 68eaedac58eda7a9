package r9

import transactionitems.TransactionsAdapter
import javax.inject.Inject

/**
 * Shows the bonus rows of a month.
 */
class BonusDetailsAdapter @Inject constructor() : TransactionsAdapter()
