/*
 * Keeps the picked month in SavedStateHandle as a string and loads its transactions through the
 * repository. selectMonth stores the month, then reloads. load always stops the previous request
 * first, so only the latest month's result reaches transactions. Results are observed on the main
 * thread because LiveData.value may only be set there.
 */
package ij

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import ej.TransactionsOverviewRepository
import fj.CarWashSubscriptionTransaction
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import org.joda.time.YearMonth
import schedulers.UiSchedulers

/**
 * The transactions of the month the user picks (the current month at first, kept across recreation);
 * a failed load shows no transactions.
 */
class TransactionsOverviewViewModel(
    private val repository: TransactionsOverviewRepository,
    private val handle: SavedStateHandle
) : ViewModel() {

    /**
     * getLiveData with a default writes the current month into the handle when none is saved, so
     * load finds a value. The month is stored with YearMonth.toString and read back with parse.
     */
    val selectedMonth: LiveData<YearMonth> =
        Transformations.map(handle.getLiveData(KEY_MONTH, YearMonth.now().toString())) { YearMonth.parse(it) }

    private val transactionsData = MutableLiveData<List<CarWashSubscriptionTransaction>>()
    val transactions: LiveData<List<CarWashSubscriptionTransaction>> = transactionsData

    private var loading: Disposable? = null

    fun selectMonth(month: YearMonth) {
        handle.set(KEY_MONTH, month.toString())
        load()
    }

    /** Loads the selected month; a load still running is dropped. */
    fun load() {
        stop()
        // Reads the handle rather than selectedMonth, because the mapped LiveData only updates
        // while it has an observer.
        loading = repository.getTransactions(YearMonth.parse(handle.get<String>(KEY_MONTH) ?: YearMonth.now().toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({ transactionsData.value = it }, {
                Logger.e(it, "Loading transactions failed")
                // An empty list replaces the old rows, so a failure leaves no other month's
                // transactions on screen.
                transactionsData.value = emptyList()
            })
    }

    fun stop() {
        // Disposing also stops delivery, so a stopped load does not set transactionsData.
        loading?.dispose()
    }

    /**
     * Ends a running load when the view model is destroyed.
     */
    override fun onCleared() = stop()

    companion object {
        private const val KEY_MONTH = "month"
    }
}
