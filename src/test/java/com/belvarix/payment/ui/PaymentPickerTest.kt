package com.belvarix.payment.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import backend.BackEndStandIn
import com.belvarix.carwash.PaymentDescriptorsInfo
import com.belvarix.payment.DefaultPaymentMethodsRepository
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.Psp
import com.belvarix.pelnotro.feature.user.api.DefaultPaymentMethodsInfoRepository
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.view.payment.method.chooser.PaymentMethodItemView
import modules.ApplicationModule
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentPickerTest {

    companion object {
        private lateinit var backEnd: BackEndStandIn

        @BeforeClass @JvmStatic
        fun startBackEnd() {
            backEnd = BackEndStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun thePickerShowsTheMethodsTheBackEndAllowsAndKeepsThePick() {
        backEnd.put("api/v1/config?country=DK", """{"features": {}, "paymentServiceProviders": ["ADYEN", "MOBILE_PAY"]}""")
        backEnd.put("api/v1/user-profile/payment-methods?country=DK", """{"lastUsedPaymentProvider": "MOBILE_PAY",
            "cardTokens": {"activeTokens": [{"cardToken": "t-1", "cardType": "visa", "lastFourDigits": "4242",
            "expiryYear": 2031, "expiryMonth": 1, "paymentProvider": "ADYEN"}]}}""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val retrofit = ApplicationModule.appRetrofit(activity.application)
        val methods = DefaultPaymentMethodsRepository("DK", ApplicationModule.configurationRepository(retrofit),
            DefaultPaymentMethodsInfoRepository(ApplicationModule.userService(retrofit))).get().blockingFirst()

        var picked: PaymentPicker.Item? = null
        val rows = show(activity, methods, lastUsed = null) { picked = it }
        assertEquals(listOf("Card •••• 4242", "Other card", "Pay with MobilePay"), rows.map { it.header.text.toString() })
        assertEquals(listOf(false, false, true), rows.map { it.description.visibility == View.VISIBLE })

        rows[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Psp.Adyen, picked!!.key.psp)
        assertEquals("t-1", (picked!!.key.service as CreditCard).token)

        val again = show(activity, methods, lastUsed = picked) { }
        assertEquals(listOf(true, false, false), again.map { it.description.visibility == View.VISIBLE })
    }

    /** Shows the picker over [methods] as a purchase screen does, the kept pick (else the last used provider) selected. */
    private fun show(activity: AppCompatActivity, methods: PaymentDescriptorsInfo, lastUsed: PaymentPicker.Item?,
                     listener: (PaymentPicker.Item) -> Unit): List<PaymentMethodItemView> {
        val picker = PaymentPicker(activity)
        picker.listener = listener
        picker.show(methods.methods.map {
            val selected = if (lastUsed != null) it.key == lastUsed.key else it.key.psp == methods.lastUsedPaymentProvider
            PaymentPicker.Item(it.key, selected, it.extra ?: Any())
        })
        shadowOf(Looper.getMainLooper()).idle()
        val list = picker.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).let { findList(it) }
        assertFalse(list.isEmpty())
        return list
    }

    private fun findList(view: View): List<PaymentMethodItemView> = when (view) {
        is PaymentMethodItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { findList(view.getChildAt(it)) }
        else -> emptyList()
    }
}
