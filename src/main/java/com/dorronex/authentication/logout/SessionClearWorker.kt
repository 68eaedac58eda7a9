/*
 * Runs a WorkManager job that logs a session out. It reads a token from the job's input data,
 * calls AuthClient.logout on the IO dispatcher and turns the outcome into a WorkManager result. A
 * missing token or an ordinary exception fails the job, while RetryableAuthException reschedules
 * it.
 */
package com.dorronex.authentication.logout

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import auth.AuthClient
import autherror.RetryableAuthException
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SessionClearWorker(
    private val context: Context,
    private val workerParameters: WorkerParameters,
    private val authClient: AuthClient
) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {

        return withContext(Dispatchers.IO) {
            // Whoever enqueues the job must store the token under the key "token", or getString
            // returns null.
            val token = workerParameters.inputData.getString("token")
            if (token == null) {
                Logger.e("No token")
                return@withContext Result.failure()
            }

            Logger.d("Clear token")

            try {
                authClient.logout(token)
                return@withContext Result.success()
            } catch (e: RetryableAuthException) {
                Logger.e("Retry job due to: $e")
                return@withContext Result.retry()
            } catch (e: Exception) {
                Logger.e("Terminate job due to: $e")
                return@withContext Result.failure()
            }
        }
    }

    companion object
}
