/*
 * Covers the start from the launcher against a local AppServer: the consent dialog, the permission
 * grant, a stored device id and the launch report. setUp tees System.out into serverLog, since the
 * launch report is checked by searching what the server prints. tearDown restores the original
 * stream and clears the battery.server property. firstStart is the shared path of agreeing and
 * granting; the later-start test runs it on one device and then starts a second, which sees the
 * stored consent.
 */
package com.module.home.ui.start

import android.app.Application
import app.util.UserPreferences
import com.module.home.ui.battery.BatteryActivity
import com.module.home.ui.browser.WebBrowserActivity
import host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.AppServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The start from the launcher (issue 4): consent, permission walk, device id / launch report, main screen. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private lateinit var server: AppServer
    private val serverLog = ByteArrayOutputStream()
    /**
     * The original stream is kept so that tearDown can put it back; otherwise later tests would
     * keep writing into this test's buffer.
     */
    private val stdout = System.out
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * This is a getter property, so the expression is evaluated on every use.
     */
    private val prefs get() = UserPreferences.getInstance(app)

    @Before
    fun setUp() {
        // The PrintStream flushes automatically, and the tee copies every byte both to the console
        // and to serverLog.
        System.setOut(PrintStream(TeeStream(stdout, serverLog), true))
        server = AppServer.start(0)
        System.setProperty("battery.server", server.url())
    }

    @After
    fun tearDown() {
        System.clearProperty("battery.server")
        server.stop()
        System.setOut(stdout)
    }

    private fun Device.firstStart(): Device =
        start().check("privacy_content", "隐私政策").click("privacy_agree").grant().waitSeconds(3.0)

    @Test
    fun firstStartAgreedAndGrantedOpensTheMainScreenWithADeviceId() {
        Device().use { d ->
            d.firstStart()
            assertTrue(d.foreground() is BatteryActivity)
            assertTrue(prefs.getBoolean("StartPrivacyPolicyDialog", false))
            // The udid is stored on the first start after consent; the disagree test below checks
            // that it is absent when consent is refused.
            assertNotEquals("", prefs.getString("udid", ""))
        }
    }

    @Test
    fun disagreeClosesTheAppAndStoresNothing() {
        Device().use { d ->
            d.start().back().check("privacy_disagree", null) // back neither leaves nor closes the dialog
            d.click("privacy_disagree")
            assertNull(d.foreground())
            assertFalse("StartPrivacyPolicyDialog" in prefs)
            assertFalse("udid" in prefs)
        }
    }

    @Test
    fun consentLinkOpensTheAgreementInTheInAppBrowser() {
        Device().use { d ->
            d.start().click("用户协议")
            val browser = d.foreground() as WebBrowserActivity
            // The agreement URL is built from the server's base URL, so it matches only while
            // battery.server points at this server.
            assertEquals(server.url() + "about/userlicence.html", browser.viewBinding.webView.url)
        }
    }

    @Test
    fun laterStartSkipsTheDialogAndReportsTheLaunch() {
        // The first device is closed before the second starts, so the second start reads only what
        // the first left in preferences.
        Device().use { it.firstStart() }
        val udid = prefs.getString("udid", "")
        Device().use { d ->
            d.start()
            assertNull(d.find("privacy_agree"))
            d.waitSeconds(3.0)
            assertTrue(d.foreground() is BatteryActivity)
        }
        // The server's printed line must contain the udid from the first start, which shows the id
        // is kept between starts rather than made again.
        assertTrue(serverLog.toString().contains("launch of $udid"))
    }

    /**
     * Writes each byte to a first, then to b; it forwards no flush or close, so neither stream is
     * closed when System.out is replaced.
     */
    private class TeeStream(private val a: java.io.OutputStream, private val b: java.io.OutputStream) : java.io.OutputStream() {
        override fun write(byte: Int) {
            a.write(byte)
            b.write(byte)
        }
    }
}
