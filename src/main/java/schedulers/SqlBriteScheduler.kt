/*
 * Hands out the shared RxJava 1 schedulers as static methods, so callers need no Schedulers
 * import.
 */
package schedulers

import rx.Scheduler
import rx.schedulers.Schedulers

/**
 * The RxJava 1 schedulers for work off the UI thread: database queries (SqlBrite) and other I/O run on
 * the I/O scheduler, calculations on the computation scheduler.
 */
object SqlBriteScheduler {

    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    /** The scheduler SqlBrite queries run on. */
    @JvmStatic
    fun get(): Scheduler = io()

    @JvmStatic
    fun scheduler(): Scheduler = get()

    @JvmStatic
    fun computation(): Scheduler = Schedulers.computation()
}
