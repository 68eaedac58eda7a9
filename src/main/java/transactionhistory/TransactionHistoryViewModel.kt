/*
 * The selected month lives in a BehaviorSubject seeded when the model is created, so each new
 * subscriber first gets the current choice, and selectMonth pushes a new one to all of them.
 */
package transactionhistory

import com.belvarix.pelnotro.api.extra.ExtraService
import org.joda.time.YearMonth
import rx.Observable
import rx.subjects.BehaviorSubject
import t9.TransactionsViewModel

/**
 * The purchases of a past month the member picks; the month before the current one at first.
 */
class TransactionHistoryViewModel(extraService: ExtraService) : TransactionsViewModel(extraService) {

    private val monthSubject = BehaviorSubject.create(YearMonth.now().minusMonths(1))

    fun selectedMonth(): Observable<YearMonth> = monthSubject.asObservable()

    fun selectMonth(yearMonth: YearMonth) {
        monthSubject.onNext(yearMonth)
    }
}
