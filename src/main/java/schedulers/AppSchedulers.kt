/*
 * Gives Java callers a static access to the RxJava 1 main-thread scheduler of RxAndroid.
 */
package schedulers

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers

/** The RxJava 1 scheduler of the UI thread, on which screens observe their streams. */
object AppSchedulers {

    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    /**
     * Returns the same scheduler as mainThread.
     */
    @JvmStatic
    fun main(): Scheduler = mainThread()
}
