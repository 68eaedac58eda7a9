/*
 * Fetches one month of purchases from ExtraService and streams the result and a loading flag
 * through subjects, while server errors go out through LiveData.
 */
package t9

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belvarix.pelnotro.api.extra.ExtraService
import com.belvarix.pelnotro.api.extra.successBody
import com.belvarix.pelnotro.models.MonthlyPurchases
import org.joda.time.YearMonth
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

/**
 * Loads one month of the member's purchases; a failed load is reported on [serverErrors].
 */
open class TransactionsViewModel(private val extraService: ExtraService) {

    private val purchasesSubject = BehaviorSubject.create<MonthlyPurchases>()
    /**
     * Starts as false, so subscribers see not-loading before the first load.
     */
    private val loadingSubject = BehaviorSubject.create(false)
    /**
     * Errors use postValue because the subscribe callbacks run on whatever thread the request
     * answers on.
     */
    private val serverErrors = MutableLiveData<Unit>()
    private var loading: Subscription? = null

    fun monthlyPurchases(): Observable<MonthlyPurchases> = purchasesSubject.asObservable()

    fun isLoading(): Observable<Boolean> = loadingSubject.asObservable()

    fun serverErrors(): LiveData<Unit> = serverErrors

    /**
     * Starts loading [yearMonth]; a load still running is dropped.
     */
    fun load(yearMonth: YearMonth) {
        // Dropping the previous request means a slower, earlier month cannot overwrite the newer
        // one.
        loading?.unsubscribe()
        loadingSubject.onNext(true)
        // The month goes out as YearMonth's ISO year-month text; an error from the call or from
        // successBody ends in the error branch, which also turns loading off.
        loading = extraService.getPurchases(yearMonth.toString())
            .map { it.successBody() }
            .subscribe(
                {
                    loadingSubject.onNext(false)
                    purchasesSubject.onNext(it)
                },
                {
                    loadingSubject.onNext(false)
                    serverErrors.postValue(Unit)
                })
    }
}
