/*
 * Adapts the IPC provider to JoinExtraBinder. Each read of dependencies calls provider() and
 * builds a new Dependencies, so nothing is cached.
 */
package ipc

import joinservice.JoinExtraBinder

/** Binder of the join IPC service: its provider, read as the join screen's dependencies. */
interface JoinExtraIpcBinder : JoinExtraBinder {

    fun provider(): JoinExtraIpcProvider

    override val dependencies: JoinExtraBinder.Dependencies
        get() = provider().let {
            JoinExtraBinder.Dependencies(it.provideConfigInfoRepository(), it.provideJoinUseCase(), it.provideLogger())
        }
}
