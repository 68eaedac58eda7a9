/*
 * Runs a card 3-D Secure flow as a loop between the server and the shopper. authorize starts from
 * an Authentication state, and requestAuthentication picks a step by its subtype: a device
 * fingerprint or a challenge through the 3DS2 authenticator, or a redirect page opened as an
 * activity and parsed by the 3DS1 authenticator. Each step's output goes back through authenticate
 * to the use case. The next state it returns restarts the loop until it yields Authenticated or a
 * failure, and unmatched states end without calling either callback.
 */
package com.belvarix.payment.adyen

import android.annotation.SuppressLint
import android.app.Activity
import common.DataManager
import paymenterrors.PaymentCancelledException
import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.adyen.checkout.threeds.ChallengeResult
import com.adyen.checkout.threeds.ThreeDS2Exception
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.priretia.payment.fuel.api.request.AuthenticationResult
import com.priretia.payment.util.ActivityResultData
import com.priretia.payment.util.ActivityResultHelper
import logging.Logger

/**
 * Used both to start the redirect activity and to pick its result out of the shared result stream,
 * so the two must match.
 */
private const val REQUEST_CODE_RESULT_3DS = 777

class AdyenAuthorizer(
    private val authenticateUseCase: AuthenticateUseCase,
    private val c3ds1authenticator: Card3DS1Authenticator,
    private val c3ds2authenticator: Card3DS2Authenticator,
    private val activity: Activity,
    private val activityResultHelper: ActivityResultHelper
) {

    /**
     * The returned subscription is not kept, so the call cannot be cancelled from here; any result
     * other than Authenticated, including Failure, is routed through requestAuthentication.
     */
    @SuppressLint("CheckResult")
    private fun authenticate(
        params: AuthenticationResult,
        processId: String,
        onAuthSuccess: () -> Unit,
        onAuthFailure: (Throwable) -> Unit
    ) {
        // Errors from the authenticate call are logged and passed to onAuthFailure.
        authenticateUseCase.authenticate(processId, params).subscribe({ result ->
            if (result == Authentication.Authenticated) {
                onAuthSuccess()
            } else {
                requestAuthentication(result, processId, onAuthSuccess, onAuthFailure)
            }
        }, { throwable ->
            Logger.d(throwable)
            onAuthFailure(throwable)
        })
    }

    private fun requestAuthentication(
        result: Authentication,
        processId: String,
        onAuthSuccess: () -> Unit,
        onAuthFailure: (Throwable) -> Unit
    ) {
        // The smart cast in each branch makes Kotlin resolve the call to the overload for that
        // subtype rather than to this method, so there is no recursion here; states matching no
        // branch are dropped and neither callback runs.
        when (result) {
            is Authentication.IdentifyShopper -> requestAuthentication(
                result,
                processId,
                onAuthSuccess,
                onAuthFailure
            )
            is Authentication.ChallengeShopper -> requestAuthentication(
                result,
                processId,
                onAuthSuccess,
                onAuthFailure
            )
            is Authentication.RedirectShopper -> requestAuthentication(
                result,
                processId,
                onAuthSuccess,
                onAuthFailure
            )
            is Authentication.Failure -> onAuthFailure(result.throwable)
            else -> Unit
        }
    }

    /**
     * An already Authenticated state succeeds at once without calling the use case, while any
     * other state starts the step loop.
     */
    fun authorize(
        authentication: Authentication,
        processId: String,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        if (authentication == Authentication.Authenticated)
            onSuccess()
        else
            requestAuthentication(authentication, processId, onSuccess, onError)
    }

    private fun requestAuthentication(
        result: Authentication.IdentifyShopper,
        processId: String,
        onAuthSuccess: () -> Unit,
        onAuthFailure: (Throwable) -> Unit
    ) {
        // The fingerprint created from the server's token is sent back as a Fingerprint result; a
        // fingerprint error ends the flow with no further server call.
        c3ds2authenticator.createFingerprint(
            result.token,
            object : Card3DS2Authenticator.FingerprintListener {
                override fun onSuccess(fingerprint: String) {
                    authenticate(
                        AuthenticationResult.Fingerprint(fingerprint),
                        processId,
                        onAuthSuccess,
                        onAuthFailure
                    )
                }

                override fun onFailure(e: ThreeDS2Exception) = onAuthFailure(e)
            })
    }

    private fun requestAuthentication(
        result: Authentication.ChallengeShopper,
        processId: String,
        onAuthSuccess: () -> Unit,
        onAuthFailure: (Throwable) -> Unit
    ) {
        // The payload the shopper's challenge produces is sent back as a Challenge result for the
        // server to judge.
        c3ds2authenticator.presentChallenge(
            result.token,
            object : Card3DS2Authenticator.ChallengeListener {
                override fun onSuccess(result: ChallengeResult) = authenticate(
                    AuthenticationResult.Challenge(result.payload),
                    processId,
                    onAuthSuccess,
                    onAuthFailure
                )

                // onTimeout relies on this default, while onCancel and onFailure pass their own
                // exceptions.
                private fun handleException(exception: Exception = DataManager()) =
                    onAuthFailure(exception)

                override fun onCancel() = handleException(PaymentCancelledException())
                override fun onTimeout() = handleException()
                override fun onFailure(e: ThreeDS2Exception) = handleException(e)
            })
    }

    private fun requestAuthentication(
        result: Authentication.RedirectShopper,
        processId: String,
        onAuthSuccess: () -> Unit,
        onAuthFailure: (Throwable) -> Unit
    ) {
        // Opens the redirect URL given by the server in ThreeDS1Activity, whose result arrives
        // through activityResultHelper.
        val threeDS1Intent = ThreeDS1Activity.getStartActivityIntent(
            activity,
            result.model.url
        )
        activity.startActivityForResult(
            threeDS1Intent,
            REQUEST_CODE_RESULT_3DS
        )

        // Only the first result carrying this request code is handled, after which take(1) ends
        // the subscription; results of other requests on the same stream are ignored.
        activityResultHelper.resultObservable.filter { r -> r.requestCode == REQUEST_CODE_RESULT_3DS }.take(
            1
        )
            .subscribe { result: ActivityResultData ->

                if (result.resultCode == Activity.RESULT_OK) {
                    val auth3dResult = try {
                        // A missing result intent makes the !! throw inside the try, so like any
                        // parse error it is logged, becomes null and is reported as a
                        // cancellation.
                        c3ds1authenticator.handleResultIntent(result.data!!)
                    } catch (throwable: Exception) {
                        Logger.d(throwable)
                        null
                    }
                    auth3dResult?.let {
                        // The md and paRes values from the parsed redirect go back to the server
                        // as a RedirectShopper result.
                        authenticate(
                            AuthenticationResult.RedirectShopper(
                                AuthenticationResult.RedirectShopper.Result(
                                    it.md,
                                    it.paRes
                                )
                            ),
                            processId,
                            onAuthSuccess,
                            onAuthFailure
                        )
                    } ?: run {
                        onAuthFailure(PaymentCancelledException())
                    }
                } else onAuthFailure(PaymentCancelledException())
            }
    }


}
