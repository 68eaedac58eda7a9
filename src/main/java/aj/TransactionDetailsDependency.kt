package aj

import javax.inject.Inject

/** What the transaction details screen is injected with beyond its providers; it holds nothing yet. */
class TransactionDetailsDependency @Inject constructor()
