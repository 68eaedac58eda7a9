/*
 * Bound service that hands its injected repository, use case and analytics logger to clients.
 * onBind returns one shared LocalBinder, and its provider() gives back the service itself as a
 * JoinExtraIpcProvider, through which clients reach the provide methods.
 */
package com.belvarix.pelnotro.feature.extra.signin.membership

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.belvarix.tools.analytics.AnalyticsLogger

import joindata.JoinExtraRepository
import joindata.JoinUseCase

import ipc.JoinExtraIpcBinder
import ipc.JoinExtraIpcProvider

import injection.ActivityInjection

import javax.inject.Inject

class JoinExtraIpcService : Service(), JoinExtraIpcProvider {

    @Inject lateinit var configInfoRepository: JoinExtraRepository
    @Inject lateinit var joinUseCase: JoinUseCase
    @Inject lateinit var logger: AnalyticsLogger

    private val binder: IBinder = LocalBinder()

    override fun onBind(intent: Intent?) = binder

    inner class LocalBinder : Binder(), JoinExtraIpcBinder {

        override fun provider(): JoinExtraIpcProvider = this@JoinExtraIpcService
    }

    override fun onCreate() {
        // Injection comes before super.onCreate, and Android calls onCreate before onBind, so
        // clients of the provide methods find the lateinit fields set.
        ActivityInjection.inject(this)
        super.onCreate()
    }

    override fun provideConfigInfoRepository(): JoinExtraRepository = configInfoRepository

    override fun provideLogger(): AnalyticsLogger = logger

    override fun provideJoinUseCase(): JoinUseCase = joinUseCase

}
