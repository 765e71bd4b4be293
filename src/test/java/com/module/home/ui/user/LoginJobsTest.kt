/*
 * Walks the registration and login screens against AccountKit's shared server. sim sets the number
 * TelephonyManager reports: an unregistered number leads the one-tap to registration, and a
 * registered one logs in. Every test uses its own numbers. The password and QQ tests give the SIM
 * a number that belongs to no account, so their one-tap always opens registration and pastOneTap
 * returns to the login screen.
 */
package com.module.home.ui.user

import android.content.Context
import android.telephony.TelephonyManager
import app.util.UserPrefs
import com.module.home.ui.user.AccountKit.device
import com.module.home.ui.user.AccountKit.on
import com.module.home.ui.user.AccountKit.pastOneTap
import com.module.home.ui.user.AccountKit.smsCode
import com.module.home.ui.user.AccountKit.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Register, one-tap login, password login and QQ login with a bound phone, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /** The phone's own number, which the one-tap login reports. */
    private fun sim(number: String) {
        val tm = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Robolectric's shadow sets the value getLine1Number returns for this test's application.
        shadowOf(tm).setLine1Number(number)
    }

    @Test
    fun oneTapSendsANewNumberToRegisterThenLogsItIn() {
        val tel = "13900000001"
        sim(tel)
        device(LoginActivity::class.java).use { d ->
            d.toast("该手机号尚未注册用户，去注册吧").on(ResigisterActivity::class.java)
            // The progress dialog must already be closed once registration is in front.
            assertFalse(ShadowDialog.getLatestDialog().isShowing) // the one-tap's progress dialog
            // A1 is refused until J1 is clicked, as the toast here and the retry on the next line
            // show.
            d.type("b2", tel).click("A1").toast("请阅读和勾选用户协议")
            d.click("J1").click("A1").on(ResigisterYzmActivity::class.java)
            d.check("tvSendHint", "已经发送验证码到$tel")
            // A wrong code is tried first, then the real one is read from the server log for this
            // number.
            d.type("etCode", "000000").click("btnVerify").toast("验证码错误或已过期")
            d.type("etCode", smsCode(tel)).click("btnVerify").on(SetUserInfoActivity::class.java)
            // Mismatched passwords are tried first and corrected on the next submit.
            d.type("etUserName", "tapper").type("etPassword", "secret1").type("etConfirmPassword", "secret2")
            d.click("btnSubmit").toast("两次密码不一致，请重新输入")
            d.type("etConfirmPassword", "secret1").click("btnSubmit").toast("注册成功")
            // The login screen opened after registering: its one-tap now finds the number.
            d.on(UserActivity::class.java)
            d.check("tvUserName", "tapper")
            // The saved user carries the registered number, which shows that the login after
            // registering used the SIM's number.
            assertEquals(tel, UserPrefs.loadUser().user_phone_number)
        }
    }

    @Test
    fun passwordLoginChecksAgreementNameAndPassword() {
        AccountKit.account("13900000002", "walker")
        // The SIM number differs from the account's number, so the one-tap finds it unregistered
        // and pastOneTap can return to the login screen.
        sim("13900000099")
        device(LoginActivity::class.java).use { d ->
            d.pastOneTap()
            d.type("W1", "secret1").click("B1").toast("请勾选登录协议")
            d.click("J1").click("B1").toast("用户名不能为空")
            // A wrong password must not log in; the retry on the next line keeps the same name.
            d.type("b2", "walker").type("W1", "wrong12").click("B1").toast("用户名或密码错误")
            assertFalse(UserPrefs.isLoggedIn())
            d.type("W1", "secret1").click("B1").on(UserActivity::class.java)
            assertEquals("walker", UserPrefs.loadUser().user_Name)
        }
    }

    @Test
    fun qqLoginBindsAPhoneOnceThenLogsIn() {
        val tel = "13900000003"
        sim("13900000098")
        device(LoginActivity::class.java).use { d ->
            d.pastOneTap()
            d.click("r4").toast("请勾选登录协议")
            // A QQ login with no bound phone goes to BindPhoneActivity, and the typed number, not
            // the SIM's, is registered there.
            d.click("J1").click("r4").toast("请先绑定手机号").on(BindPhoneActivity::class.java)
            d.type("b2", tel).click("J1").click("A1").on(TResigisterYzmActivity::class.java)
            d.type("etCode", smsCode(tel)).click("btnVerify").on(SetUserInfoActivity::class.java)
            d.type("etUserName", "penguin").type("etPassword", "secret1").type("etConfirmPassword", "secret1")
            // After registering, the login screen's one-tap runs again with the SIM number, which
            // is still unregistered, so pastOneTap is needed once more.
            d.click("btnSubmit").toast("注册成功").pastOneTap()
            d.click("J1").click("r4").on(UserActivity::class.java)
            assertEquals("penguin", UserPrefs.loadUser().user_Name)
            // The saved platform name QQ shows that this login came through the QQ path rather
            // than a password.
            assertEquals("QQ", UserPrefs.loadUser().user_Platform_Name)
        }
    }
}
