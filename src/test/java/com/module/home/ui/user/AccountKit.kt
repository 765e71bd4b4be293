/*
 * Gives the account tests one AppServer per JVM. The server is created lazily on the first use of
 * server, with System.out teed into a log buffer so that what the server prints, including the SMS
 * codes, can be searched. device() points battery.server at it and returns a device either at a
 * given screen or past the launcher's consent and permissions. until, toast, on and pastOneTap
 * advance simulated time until the UI reaches a state. account, loginCode and loggedInUser call
 * the server's endpoints directly through OkHttp, so a test can begin with an existing or
 * signed-in account.
 */
package com.module.home.ui.user

import android.app.Activity
import android.content.Intent
import app.util.UserPrefs
import com.google.gson.Gson
import com.module.network.entity.user.UserInfo
import host.Device
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream

/**
 * The account tests' side of the world: the app-server stand-in (one per test JVM, its log kept to
 * read the SMS codes it "sends"), the host runner's device started at a screen, and an account made
 * straight on the server for tests that begin with one.
 */
object AccountKit {
    private val log = ByteArrayOutputStream()
    /**
     * The tee is installed before the server starts, so nothing it prints is missed; nothing here
     * restores System.out, so it stays teed for the rest of the JVM.
     */
    val server: AppServer by lazy {
        val out = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                // log is locked because the server writes from its own threads while tests read it
                // through serverLog.
                out.write(b); synchronized(log) { log.write(b) }
            }
        }, true, "UTF-8"))
        AppServer.start(0)
    }
    private val http = OkHttpClient()

    /** The device, quiet, with the app started at this screen; none: from the launcher, consent agreed, permissions granted. */
    fun device(screen: Class<out Activity>? = null): Device {
        // The property is set on every call because other test classes clear it in their tearDown.
        System.setProperty("battery.server", server.url())
        // The device writes to a discarding stream, so its text does not mix into System.out and
        // therefore stays out of log.
        val device = Device().out(PrintStream(OutputStream.nullOutputStream()))
        return if (screen == null) device.start().click("privacy_agree").grant().waitSeconds(3.0)
        else device.start(Intent(RuntimeEnvironment.getApplication(), screen))
    }

    /** Lets time pass until the condition holds (server replies come on other threads). */
    fun Device.until(condition: () -> Boolean): Device {
        // 200 checks 0.05 s apart bound the wait at about 10 s of device time.
        repeat(200) {
            if (condition()) return this
            waitSeconds(0.05)
        }
        // fail throws, so the return after it is never reached; the screen text in the message
        // shows where the app stopped.
        fail("timed out on\n" + screenText())
        return this
    }

    /**
     * showedToast is true if any toast with this text was shown, so an earlier toast with the same
     * text also matches.
     */
    fun Device.toast(text: String) = until { ShadowToast.showedToast(text) }

    /** Waits for this screen in front. */
    fun <T : Activity> Device.on(screen: Class<T>): T {
        until { screen.isInstance(foreground()) }
        // until returns only once the foreground is an instance of screen and otherwise fails the
        // test, so the cast follows a positive check.
        return screen.cast(foreground())
    }

    /** A login screen's one-tap finds the phone's number unregistered and opens registration: back. */
    fun Device.pastOneTap(): Device {
        on(ResigisterActivity::class.java)
        back().on(LoginActivity::class.java)
        return this
    }

    fun serverLog(): String = synchronized(log) { log.toString("UTF-8") }

    /** The last SMS code the server sent to tel. */
    fun smsCode(tel: String): String =
        Regex("SMS to $tel \\(\\w+\\): 验证码 (\\d{6})").findAll(serverLog()).last().groupValues[1]

    private fun post(path: String, vararg fields: Pair<String, String>): String {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        return call(Request.Builder().url(server.url() + path).post(form).build())
    }

    /**
     * use closes the response, and body!! throws if the server sends no body.
     */
    private fun call(request: Request) = http.newCall(request).execute().use { it.body!!.string() }

    /** An account registered on the server, as the register screens make one. */
    fun account(tel: String, name: String, password: String = "secret1") {
        // The code is requested first so that smsCode finds it in the log; the registration form
        // then sends tel, that code as yzm, the name and the password.
        post("V2/action/sendtel.aspx?op=reg", "tel" to tel)
        val reg = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("tel", tel)
            .addFormDataPart("yzm", smsCode(tel)).addFormDataPart("username", name)
            .addFormDataPart("password", password).build()
        call(Request.Builder().url(server.url() + "V2/app/reg.aspx?op=reg").post(reg).build())
    }

    /** The server's answer to a password login (1 when the name and password are right). */
    fun loginCode(name: String, password: String): Int = login(name, password).code

    private fun login(name: String, password: String) =
        Gson().fromJson(post("V2/app/userloginv2.ashx?fr=2", "username" to name, "password" to password), UserInfo::class.java)

    /** A new account, logged in on the device. */
    fun loggedInUser(tel: String, name: String, password: String = "secret1"): UserInfo.User {
        account(tel, name, password)
        // data!! throws when the login fails, so a bad account stops the test here instead of
        // saving a null user.
        val user = login(name, password).data!!
        UserPrefs.saveUser(RuntimeEnvironment.getApplication(), user)
        return user
    }
}
