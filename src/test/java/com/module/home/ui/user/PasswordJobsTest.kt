/*
 * Drives the password-reset and SMS-code screens through a Device in Robolectric, with accounts,
 * codes and the server log taken from AccountKit. setUp makes a TestScheduler the RxJava
 * computation scheduler, so a countdown timed on it moves only when a test triggers or advances
 * that clock. Work on the io and main-thread schedulers runs inline on the calling thread.
 * tearDown puts both plugins back.
 */
package com.module.home.ui.user

import android.widget.TextView
import com.kkj.battery.R
import com.module.home.ui.user.AccountKit.device
import com.module.home.ui.user.AccountKit.on
import com.module.home.ui.user.AccountKit.pastOneTap
import com.module.home.ui.user.AccountKit.smsCode
import com.module.home.ui.user.AccountKit.toast
import com.module.home.ui.user.AccountKit.until
import host.Device
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** Reset a forgotten password; the SMS code screens' countdown and their resend. */
@RunWith(RobolectricTestRunner::class)
class PasswordJobsTest {
    /** The countdown's clock: a minute passes at once. */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // This must be set before any screen starts, because only schedulers looked up after this
        // point return the test clock; a timer made earlier would keep running on real time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Trampoline runs io and main-thread work inline, so a reply and the view change it causes
        // have both happened by the time the step that caused them returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Without the reset, later test classes in the same JVM would keep the TestScheduler, and
        // their timers would fire only if someone advanced it.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun resetPasswordWithTheSmsCode() {
        val tel = "13900000011"
        // The account starts with the old password, so the two loginCode checks at the end can
        // tell the old password from the new one.
        AccountKit.account(tel, "forgetful", "oldpass1")
        device(LoginActivity::class.java).use { d ->
            d.pastOneTap().click("c4").on(FindPwdActivity::class.java)
            d.type("b2", tel).click("J1").click("A1").on(FindPwdYzmActivity::class.java)
            // A wrong code comes first: the screen must show the error toast and stay, otherwise
            // the on() check in the next step would fail.
            d.type("etCode", "000000").click("btnVerify").toast("验证码错误或已过期")
            // smsCode reads the code sent to this number, so it is only available after the
            // earlier steps asked for one.
            d.type("etCode", smsCode(tel)).click("btnVerify").on(SetNewPwdLoginActivity::class.java)
            // Different confirmation: the submit must end in the mismatch toast and leave the form
            // open for the corrected confirmation below.
            d.type("etPassword", "newpass1").type("etConfirmPassword", "newpass2").click("btnSubmit")
            d.toast("两次密码不一致，请重新输入")
            d.type("etConfirmPassword", "newpass1").click("btnSubmit").toast("密码已重置，请重新登录")
            // After the reset toast, the app is expected back at the one-tap entry, and pastOneTap
            // gets past it again.
            d.pastOneTap()
        }
        // loginCode gives 1 for a login the server accepts and 0 for one it refuses: the new
        // password now works and the old one no longer does.
        assertEquals(1, AccountKit.loginCode("forgetful", "newpass1"))
        assertEquals(0, AccountKit.loginCode("forgetful", "oldpass1"))
    }

    @Test
    fun countdownOffersResendAfterAMinuteAndStartsAgain() {
        val tel = "13900000012"
        AccountKit.account(tel, "resender")
        device(FindPwdActivity::class.java).use { d ->
            d.type("b2", tel).click("J1").click("A1")
            val countdown = d.on(FindPwdYzmActivity::class.java).findViewById<TextView>(R.id.tvCountdown)
            val first = smsCode(tel)
            // triggerActions runs what is due at the clock's current time without moving it, so
            // the first tick shows the full 60 seconds.
            clock.triggerActions()
            assertEquals("60秒后结束", countdown.text.toString())
            // 58 seconds on, 60 − 58 = 2 seconds are left.
            clock.advanceTimeBy(58, TimeUnit.SECONDS)
            assertEquals("2秒后结束", countdown.text.toString())
            // At 59 seconds elapsed the text is already the resend offer, not a one-second count.
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            assertEquals("重新发送", countdown.text.toString())

            // Each check of the condition triggers the due ticks; the clock itself never moves
            // here, so the restarted countdown reads 60 again.
            d.click("tvCountdown").until { clock.triggerActions(); countdown.text.toString() == "60秒后结束" }
            // A resend must issue a new code, not repeat the first one.
            assertNotEquals(first, smsCode(tel))
            // A resend is no verified code: the code screen stays.
            d.on(FindPwdYzmActivity::class.java)
        }
    }

    @Test
    fun boundPhoneCodeScreenResendsOnlyOnceItsCountdownHasEnded() {
        val tel = "13900000013"
        val app = RuntimeEnvironment.getApplication()
        // The screen is started straight from its intent, so battery.server is set here to point
        // the app's requests at the server AccountKit runs.
        System.setProperty("battery.server", AccountKit.server.url())
        Device().start(TResigisterYzmActivity.createIntent(app, tel, "qq-uid", "QQ", "qq-open", "qq-union")).use { d ->
            val countdown = d.on(TResigisterYzmActivity::class.java).findViewById<TextView>(R.id.tvCountdown)
            // 59 seconds is the point where the other test already saw the resend offer.
            clock.advanceTimeBy(59, TimeUnit.SECONDS)
            // This first click resends and restarts the count at 60.
            d.click("tvCountdown").until { clock.triggerActions(); countdown.text.toString() == "60秒后结束" }
            // A click during the fresh countdown must send nothing: the number of SMS lines in the
            // log stays the same after a second of waiting.
            val sent = smsCount(tel)
            d.click("tvCountdown").waitSeconds(1.0)
            assertEquals(sent, smsCount(tel))
        }
    }

    /**
     * The trailing space after the number keeps this number from matching a longer number that
     * starts with it.
     */
    private fun smsCount(tel: String) = Regex("SMS to $tel ").findAll(AccountKit.serverLog()).count()
}
