package com.belvarix.feature.cwc.ui.upselling.options

import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import analytics.AnalyticsTracker
import backend.BackEndStandIn
import ce.CwcInitViewModel
import ce.InitSuccessBinder
import com.belvarix.carwash.CarWashConsumptionCwcInitProxyDataProvider
import com.belvarix.carwash.di.CarWashPaymentServiceModule
import com.belvarix.carwash.proxy.CarWashConsumptionProxyData
import com.belvarix.carwash.proxy.CarWashConsumptionProxyDataHandler
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.feature.cwc.ui.commons.UpsellingOptionsLauncher
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Upselling before a subscription wash (issue 11): the options the back end offers with the active
 * subscription are listed with their prices; the one picked is reported on Continue.
 */
@RunWith(RobolectricTestRunner::class)
class UpsellingOptionsFragmentTest {

    /** Hosts the options screen as the purchase activity does: opened by the init binder, injected from here. */
    class HostActivity : FragmentActivity(), HasAndroidInjector, UpsellingOptionsLauncher, OnUpsellingOptionSelectedListener {
        var picked: Pair<UpsellingOption?, Parcelable?>? = null
        val steps = mutableListOf<String>()

        override fun androidInjector() = AndroidInjector<Any> {
            (it as UpsellingOptionsFragment).onUpsellingOptionSelectedListener = this
            it.progressConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ProgressConfig::class.java)) { _, method, _ ->
                steps += method.name
            } as ProgressConfig
            it.analyticsLogger = AnalyticsTracker()
        }

        override fun launch(details: ActiveSubscriptionDetails, upsellingOptions: List<UpsellingOption>, proxyData: Parcelable?) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, UpsellingOptionsFragment.newInstance(details, upsellingOptions, proxyData))
                .commit()
        }

        override fun onUpsellingOptionSelected(selectedUpsellingOption: UpsellingOption?, proxyData: Parcelable?) {
            picked = selectedUpsellingOption to proxyData
        }
    }

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun theOptionsOfTheBackEndAreShownWithPricesAndThePickedOneIsReported() {
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/42", """{"siteId": 42, "country": "DK", "model": "IN",
            "activeIndividualSubscription": {"name": "Wash Gold", "program": "Gold", "registrationNumber": "AB 12345", "status": "ACTIVE"},
            "upsellingOptions": [
              {"articleNo": "A-WAX", "name": "Hot wax", "description": "Shine for weeks", "index": 1, "price": 25.00, "currency": "DKK", "type": "OneTimeUpgrade"},
              {"articleNo": "A-DRY", "name": "Drying", "index": 2, "price": 0, "currency": "DKK", "type": "Included"}]}""")
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val viewModel = CwcInitViewModel.Factory(CarWashPaymentServiceModule().cwsConsumptionService(activity), 42L, Locale.UK)
            .create(CwcInitViewModel::class.java)
        InitSuccessBinder(viewModel, "DK", AndroidSchedulers.mainThread(), unexpected(), activity, unexpected(), unexpected(),
            unexpected(), CarWashConsumptionCwcInitProxyDataProvider(CarWashConsumptionProxyDataHandler())).bind()

        val screen = activity.findViewById<View>(android.R.id.content)
        waitFor { "Hot wax" in textsOf(screen) }
        val price = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("DKK") }.format(BigDecimal("25.00"))
        val texts = textsOf(screen)
        assertTrue(texts.containsAll(listOf("Wash Gold", "Hot wax", price, "Drying", activity.getString(R.string.upselling_option_included))))

        assertEquals(listOf("setUpsellingOptionsStep"), activity.steps)

        screen.rowWithText("Hot wax").performClick()
        activity.findViewById<View>(R.id.upsellingOptionsContinue).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("A-WAX", activity.picked?.first?.articleNo)
        assertEquals(42L, (activity.picked?.second as CarWashConsumptionProxyData).siteId)
    }

    private fun View.rowWithText(text: String): View =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single { (it as TextView).text == text }.parent as View

    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("condition not met")
    }

    companion object {
        private val backEnd = BackEndStandIn()

        /** A collaborator this path must not reach. */
        private inline fun <reified T> unexpected(): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
                throw AssertionError("unexpected ${method.name}")
            } as T

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() {
            backEnd.shutdown()
        }
    }
}
