/*
 * Gates push-token handling on tracking consent: a new token reaches the base service only when
 * the stored consent is granted, and otherwise it is ignored here.
 */
package com.belvarix.cloudmessage.service

import android.annotation.SuppressLint
import consent.TrackingConsentPrefsRepo
import injection.Injector
import javax.inject.Inject
import pushservice.BasePushMessageService

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class TrackingConsentAwarePushMessageService : BasePushMessageService() {

    @Inject
    lateinit var trackingConsentPrefsRepo: TrackingConsentPrefsRepo

    override fun onCreate() {
        // Runs before super.onCreate, so the consent repo is already assigned while the base
        // class's onCreate runs.
        Injector.injectService(this)
        super.onCreate()
    }

    override fun handleNewToken(token: String) {
        // Only handle the push token if tracking consent was given.
        if (trackingConsentPrefsRepo.consent().isGranted()) {
            super.handleNewToken(token)
        }
    }
}
