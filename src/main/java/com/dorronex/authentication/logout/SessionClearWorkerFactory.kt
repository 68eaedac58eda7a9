/*
 * Lets WorkManager build SessionClearWorker with the AuthClient it needs, matched by full class
 * name; for any other class it returns null, which makes WorkManager use its default construction.
 */
package com.dorronex.authentication.logout

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import auth.AuthClient

/** Builds [SessionClearWorker] with the account client it ends sessions at; other workers as WorkManager does. */
class SessionClearWorkerFactory(private val authClient: AuthClient) : WorkerFactory() {

    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        if (workerClassName == SessionClearWorker::class.java.name) SessionClearWorker(appContext, workerParameters, authClient) else null
}
