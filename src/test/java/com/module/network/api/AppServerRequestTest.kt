/*
 * Calls the app's Retrofit service AppApi through its three API clients against an AppServer
 * started on a free port, whose URL is passed in the battery.server system property. Each test has
 * its own server, so setUp drops every client's cached retrofit and re-checks the INTERNET
 * permission before any request goes out. tearDown removes the property and stops the server. The
 * service calls run inside runBlocking.
 */
package com.module.network.api

import android.Manifest
import android.app.Application
import app.util.AppApi
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException
import stubs.server.AppServer

/** The app's request layer (AppApi through BaseApiClient) against the server stand-in, reached through battery.server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the request layer needs none of the app's start-up
class AppServerRequestTest {
    private lateinit var server: AppServer
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, so the address is only known from server.url().
        server = AppServer.start(0)
        System.setProperty("battery.server", server.url())
        // the clients are built on first use: drop ones built for an earlier server
        ApiClientOfKkj.getInstance().retrofit = null
        ApiClientOfOA.getInstance().retrofit = null
        ApiClientOfCheckApi.getInstance().retrofit = null
        // The permission is granted before checkPermission reads it; the last test shows that with
        // it denied, requests fail locally with a 404.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        BaseApiClient.Companion().checkPermission(app)
    }

    @After
    fun tearDown() {
        System.clearProperty("battery.server")
        server.stop()
    }

    private fun api(client: BaseApiClient) = client.retrofitWithConverters.create(AppApi::class.java)

    @Test
    fun launchReportFormIsTakenOnlyForAnIssuedDeviceId() = runBlocking {
        val report = hashMapOf("platform" to "3", "cfrom" to "Android", "actiontype" to "0", "udid" to "1", "device_name" to "X Y")
        // The server never issued the udid 1, so it refuses the launch report with code 0.
        assertEquals(0, api(ApiClientOfOA.getInstance()).syncActivity(report)!!.code)

        // getDeviceId issues a real udid, and the same report sent with that udid is accepted with
        // code 1.
        val udid = api(ApiClientOfKkj.getInstance()).getDeviceId()!!.data.udid
        report["udid"] = udid.toString()
        assertEquals(1, api(ApiClientOfOA.getInstance()).syncActivity(report)!!.code)
    }

    @Test
    fun chargingResultMultipartIsRated() = runBlocking {
        // Three bytes are enough for the picture part, which the asserts below never inspect.
        val picture = MultipartBody.Part.createFormData("file1", "result.jpg", byteArrayOf(1, 2, 3).toRequestBody("image/jpeg".toMediaType()))
        // From 20% to 30% is 10 points over ten minutes, which is the 1.00 per minute the server
        // reports.
        val reply = api(ApiClientOfCheckApi.getInstance()).reportChargingResult(duration = "00:10:00", level = "20% → 30%", file = picture)!!
        assertEquals(1, reply.code)
        assertEquals("充电速度1.00%/分钟", reply.data!![0]!!.result)
    }

    @Test
    fun withoutInternetPermissionRequestsGetALocal404() = runBlocking {
        // Denying the permission alone is not enough: checkPermission has to run again for the
        // clients to see the change.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET)
        BaseApiClient.Companion().checkPermission(app)
        try {
            api(ApiClientOfKkj.getInstance()).getDeviceId()
            fail("a request went out without the INTERNET permission")
        } catch (e: HttpException) {
            assertEquals(404, e.code())
        }
        // Keeps the block's value Unit, since JUnit runs only test methods that return nothing.
        Unit
    }
}
