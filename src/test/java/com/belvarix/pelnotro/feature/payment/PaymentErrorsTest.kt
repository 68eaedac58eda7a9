/*
 * Checks how payment errors are mapped and shown. VerificationErrorMapper wraps
 * DefaultErrorMapper, keeps the exceptions that refusal reasons turn into, and maps a
 * missing-activity cause to AppNotAvailableException. PaymentExceptionHandler returns whether it
 * handled an error by showing a dialog. DefaultErrorHandler shows app-not-available itself and
 * passes other errors on to the next handler. Dialogs are read through ShadowDialog after the main
 * looper has run.
 */
package com.belvarix.pelnotro.feature.payment

import android.content.ActivityNotFoundException
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.priretia.payment.VerificationErrorMapper
import com.priretia.payment.api.PaymentVerificationUnauthorizedReason
import com.priretia.payment.api.toPaymentException
import com.priretia.payment.fuel.PaymentUnauthorizedException
import com.lanriria.rx.error.ErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import paymenterrors.AppNotAvailableException
import paymenterrors.BlockedCardException
import paymenterrors.Card3dNotAuthenticatedException
import paymenterrors.ExpiredCardException
import paymenterrors.PaymentDeclinedException

@RunWith(RobolectricTestRunner::class)
class PaymentErrorsTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun verificationRefusalsKeepTheirReasonThroughTheMapperAndAMissingWalletAppBecomesAppNotAvailable() {
        val mapper = VerificationErrorMapper(DefaultErrorMapper())
        val expired = PaymentVerificationUnauthorizedReason.EXPIRED_CARD.toPaymentException()
        // assertSame: for an already specific refusal, the mapper returns that very instance and
        // not a new exception.
        assertSame(expired, mapper.map(expired))
        assertTrue(mapper.map(PaymentVerificationUnauthorizedReason.BLOCKED_CARD.toPaymentException()) is BlockedCardException)
        assertTrue(mapper.map(PaymentVerificationUnauthorizedReason.CARD_3D_NOT_AUTHENTICATED.toPaymentException())
            is Card3dNotAuthenticatedException)
        // A null reason falls back to the plain PaymentUnauthorizedException; comparing javaClass
        // rules out any subclass of it.
        assertEquals(PaymentUnauthorizedException::class.java, (null as PaymentVerificationUnauthorizedReason?).toPaymentException().javaClass)
        // Here the ActivityNotFoundException is only the cause of a RuntimeException, so the
        // mapper must look past the outer exception.
        assertTrue(mapper.map(RuntimeException(ActivityNotFoundException("wallet"))) is AppNotAvailableException)
        assertTrue(expired is ExpiredCardException)
    }

    @Test
    fun paymentFailuresShowTheirMessageWhileVerificationRefusalsAndOtherErrorsGoOn() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val handler = PaymentExceptionHandler(activity)

        // true means the handler took the error and queued a dialog with the declined message.
        // false for ExpiredCardException means it leaves that refusal to other handlers.
        assertTrue(handler(PaymentDeclinedException()))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.payment_error_declined),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(handler(ExpiredCardException()))

        val passedOn = mutableListOf<Exception>()
        // The next handler only records what reaches it, so the final list shows which errors the
        // chain did not handle itself.
        val chain = DefaultErrorHandler(activity, object : ErrorHandler {
            override fun invoke(exception: Exception) { passedOn.add(exception) }
        })
        val other = IllegalStateException()
        chain(other)
        chain(AppNotAvailableException())
        shadowOf(Looper.getMainLooper()).idle()
        // Only the IllegalStateException reached the next handler; AppNotAvailableException was
        // shown as the latest dialog instead.
        assertEquals(listOf<Exception>(other), passedOn)
        assertEquals(activity.getString(R.string.payment_app_not_available_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
