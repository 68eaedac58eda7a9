/*
 * Checks that JoinExtraIpcService hands a bound client a binder whose provider builds the join
 * configuration from the back end. The service is created with Robolectric, and its onBind result
 * is registered on the shadow application. A later bindService for that component then delivers
 * that binder to a ServiceConnection. Once the main looper has run, the binder is cast to
 * JoinExtraIpcBinder, and its configuration repository reads the JSON put on backEnd.
 */
package com.belvarix.pelnotro.feature.extra.signin.membership

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import backend.BackEndStandIn
import com.belvarix.pelnotro.releaseProcessState
import ipc.JoinExtraIpcBinder
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JoinExtraIpcServiceTest {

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
    fun aBoundClientGetsTheInjectedJoinDependencies() {
        backEnd.put("api/v1/res/join/configuration", """{"minAge":16,"termsAndConditions":{"name":"Terms","id":"tac-7"}}""")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(JoinExtraIpcService::class.java).create().get()
        // Without this mapping, Robolectric's bindService would have no binder to hand to the
        // connection for this ComponentName.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, JoinExtraIpcService::class.java), service.onBind(Intent()))

        var bound: IBinder? = null
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder) { bound = binder }
            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        assertTrue(app.bindService(
            Intent().setComponent(ComponentName(app.packageName, JoinExtraIpcService::class.java.name)),
            connection, Context.BIND_AUTO_CREATE))
        // onServiceConnected is delivered through the main looper, so bound stays null until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        val provider = (bound as JoinExtraIpcBinder).provider()
        // blockingGet waits for the repository's request to backEnd. The stored minAge 16 and
        // termsAndConditions.id "tac-7" come back as config.minAge and config.tac.id.
        val config = provider.provideConfigInfoRepository().getConfiguration().blockingGet()
        assertEquals("tac-7", config.tac?.id)
        assertEquals(16, config.minAge)
    }
}
