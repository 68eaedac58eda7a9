/*
 * One start-up step, which receives the application as its only input.
 */
package base

import android.app.Application

/** A piece of start-up work that the application runs once, after it is injected. */
interface Initializer {
    fun initialize(application: Application)
}
