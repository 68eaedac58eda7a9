package offersui

import planpricing.PlanPrice

/** The single-wash row of the offers list, from its lowest [price]. */
class PlanPriceItem(val price: PlanPrice, val onClick: () -> Unit)
