/*
 * Runs a signed-in user's account tasks through AccountKit, which supplies the shared server, a
 * device started at a screen, and accounts registered directly on the server. Each test uses its
 * own phone number, because the server lives for the whole JVM. pickPicture answers the app's
 * gallery request with a generated PNG, after which the app's own crop and upload flow runs. The
 * checks read views, toasts and UserPrefs, and for the avatar and the feedback also what the
 * server serves or prints.
 */
package com.module.home.ui.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import app.util.TestSettings
import app.util.UserPrefs
import com.kkj.battery.R
import com.module.home.ui.about.AboutUsActivity
import com.module.home.ui.about.FeedBackActivity
import com.module.home.ui.user.AccountKit.device
import com.module.home.ui.user.AccountKit.on
import com.module.home.ui.user.AccountKit.pastOneTap
import com.module.home.ui.user.AccountKit.smsCode
import com.module.home.ui.user.AccountKit.toast
import com.module.home.ui.user.AccountKit.until
import host.Device
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The logged-in user's jobs: user screen, avatar, feedback, logout, account deletion, about. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobsTest {
    /**
     * This is a getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The gallery answers the picture request; the app's crop screen then runs. */
    private fun Device.pickPicture(): Device {
        val picture = File(app.cacheDir, "picked.png")
        // The picture is a 300×200 solid blue bitmap; quality 100 makes no difference because PNG
        // compression is lossless.
        val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The pending outside intent must be a GET_CONTENT request, so this fails if the preceding
        // click did not ask for a picture.
        assertEquals(Intent.ACTION_GET_CONTENT, outsideIntent().action)
        // The result carries a file URI to the picture in its data, the way a gallery answers.
        return returnFromOutside(Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    @Test
    fun userScreenShowsAccountDeviceAndTestSettings() {
        // With items 2 and 6 off, four of the six remain, which is the count the running-items
        // text is checked against.
        TestSettings.items.setOptionEnabled(app, 2, false)
        TestSettings.items.setOptionEnabled(app, 6, false)
        TestSettings.setTestPeriodId(app, R.id.x3)
        device(UserActivity::class.java).use { d ->
            d.check("tvRunningTests", "4项进行中").check("tvTestPeriod", "1小时电池续航测试 >")
            // With no one logged in, Z2 is expected to be absent; it appears once a user is saved.
            assertNull(d.find("Z2"))
            // pastOneTap expects the register screen and then the login screen after this click,
            // which holds only while no one is logged in.
            d.click("k4").pastOneTap()
        }
        AccountKit.loggedInUser("13900000021", "viewer")
        device().use { d ->
            d.click("avatar_image").on(UserActivity::class.java)
            d.check("tvUserName", "viewer").check("Z2", "退出登录").waitSeconds(1.5)
            // The device name arrives later from another thread, so until polls for it before the
            // capacity text is checked.
            d.until { Device.textOf(d.find("tvDeviceName")).isNotEmpty() }.check("tvBatteryCapacity", "mAh")
        }
    }

    @Test
    fun changeTheAvatar() {
        val user = AccountKit.loggedInUser("13900000022", "painter")
        device(UserActivity::class.java).use { d ->
            d.click("k4").on(UserIconActivity::class.java)
            d.click("btnPickImage").pickPicture().toast("头像修改成功")
            // The bytes of the crop's output file must equal what the server serves for this uid
            // at medium size, so the upload carried the cropped file unchanged.
            val cropped = File(d.on(UserIconActivity::class.java).avatarPath).readBytes()
            val served = OkHttpClient().newCall(Request.Builder()
                .url(AccountKit.server.url() + "comments/getusertouxiang.aspx?uid=${user.user_id}&size=medium").build())
                .execute().use { it.body!!.bytes() }
            assertArrayEquals(cropped, served)
        }
    }

    @Test
    fun sendFeedbackWithAPicture() {
        val user = AccountKit.loggedInUser("13900000023", "critic")
        device(UserActivity::class.java).use { d ->
            d.click("e2").on(FeedBackActivity::class.java)
            // Submitting before anything is typed checks the empty-title validation first.
            d.click("F1").toast("反馈标题不能为空")
            d.click("r2").pickPicture()
            d.type("titleInput", "耗电").type("contentInput", "夜间待机掉电快").type("contactInput", "critic@mail.example")
            d.click("F1").toast("提交成功，感谢您的反馈")
        }
        // The server prints the user id, the phone, the title and the content joined by a newline,
        // plus a picture count, so one picked picture reads as 1 picture(s).
        assert(AccountKit.serverLog().contains("from user ${user.user_id} (13900000023): 耗电\n夜间待机掉电快 [1 picture(s)]"))
    }

    @Test
    fun logOutAfterConfirming() {
        AccountKit.loggedInUser("13900000024", "leaver")
        device(UserActivity::class.java).use { d ->
            d.click("Z2").click("取消")
            assert(UserPrefs.isLoggedIn())
            d.click("Z2").click("确定").toast("已退出登录").check("tvUserName", "暂未登录")
            assertFalse(UserPrefs.isLoggedIn())
        }
    }

    @Test
    fun deleteTheAccountFromAbout() {
        device(AboutUsActivity::class.java).use { d ->
            d.check("versionText", "2.1.5").click("B2").on(AboutUsActivity::class.java)
        }
        val tel = "13900000025"
        AccountKit.loggedInUser(tel, "quitter")
        device(AboutUsActivity::class.java).use { d ->
            d.click("B2").on(UserLogoutActivity::class.java)
            // G1 with no code typed is refused before E1 requests a code and its label changes.
            d.check("tvPhone", tel).click("G1").toast("请输入验证码")
            d.click("E1").toast("验证码已发送").check("E1", "秒")
            // smsCode reads the code from the server log, so the typed code is the one the server
            // sent to this number.
            d.type("etCode", smsCode(tel)).click("G1").toast("账号已注销").on(AboutUsActivity::class.java)
        }
        assertFalse(UserPrefs.isLoggedIn())
        // After deletion, a login with the same name and password must answer 0 rather than the 1
        // a valid login gives.
        assertEquals(0, AccountKit.loginCode("quitter", "secret1"))
    }

    @Test
    fun anExpiredSessionLogsOut() {
        val user = AccountKit.loggedInUser("13900000026", "sleeper")
        // Only the saved token is overwritten, so the next server call meets an expired session,
        // which is expected to log the user out.
        UserPrefs.saveUser(app, user.apply { user_token = "expired" })
        device(UserLogoutActivity::class.java).use { d ->
            d.click("E1").toast("登录超时")
        }
        assertFalse(UserPrefs.isLoggedIn())
    }
}
