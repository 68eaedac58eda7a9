/*
 * Keeps the purchase kind the user chose and streams it; each Filter narrows a MonthlyPurchases to
 * that kind.
 */
package t9

import com.belvarix.pelnotro.models.MonthlyPurchases
import rx.Observable
import rx.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The chosen kind of purchases to list (all, fuel, shop or car wash); all at first.
 */
class FilterViewModel @Inject constructor() {

    enum class Filter {
        ALL, FUEL, SHOP, CARWASH;

        fun apply(purchases: MonthlyPurchases): MonthlyPurchases = when (this) {
            ALL -> purchases
            FUEL -> purchases.fuelPurchases
            SHOP -> purchases.shopPurchases
            CARWASH -> purchases.carwashPurchases
        }
    }

    /**
     * A BehaviorSubject seeded with ALL, so every new subscriber gets the current choice at once.
     */
    private val filterSubject = BehaviorSubject.create(Filter.ALL)

    fun filter(): Observable<Filter> = filterSubject.asObservable()

    fun select(filter: Filter) {
        // Picking the same filter again still emits.
        filterSubject.onNext(filter)
    }
}
