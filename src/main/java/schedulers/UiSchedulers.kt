/*
 * Gives Java callers a static access to the RxJava 2 main-thread scheduler of RxAndroid.
 */
package schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The RxJava 2 scheduler of the UI thread, on which screens observe their streams. */
object UiSchedulers {

    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
