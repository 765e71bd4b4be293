/*
 * Drives the battery durability test end to end on a Robolectric host Device against an AppServer,
 * whose URL reaches the app through the battery.server system property. setUp saves a signed-in
 * user into UserPrefs before each test. tearDown stops any running durability service, lets a
 * second pass, then closes the device and server, so one test's run cannot carry into the next.
 * Each test picks bench items and a period through noItems or TestSettings, starts a screen,
 * clicks through the panel and then waits in waitForTheEnd, which polls the service's running
 * flag. Results are read from views, from the server's recorded reports and from
 * MediaStoreProvider rows.
 */
package com.module.home.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.kkj.battery.R;
import com.module.cpubench.ui.MultiThreadActivity;
import com.module.home.service.BatteryDurabilityTestService;
import com.module.home.ui.battery.viewmodel.BatteryDurabilityViewModel;
import com.module.home.ui.setting.SettingsActivity;
import com.module.videobench.activity.VideoBenchActivity;
import com.module.network.entity.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.util.TestSettings;
import app.util.UserPrefs;
import host.Device;
import host.MediaStoreProvider;
import stubs.server.AppServer;

/** The durability test, its result, the rank and the test settings, run as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DurabilityJobsTest {
    private AppServer server;
    private Device device;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and url() on the next line reads the real
        // address back, so no test depends on a fixed port.
        server = AppServer.start(0);
        System.setProperty("battery.server", server.url());
        device = new Device();
        app = device.app();
        // signed in: the panel's test, result and rank ask for an account
        UserInfo.User user = new UserInfo.User();
        user.setUser_id(7);
        user.setUser_Name("tester");
        user.setUser_token("t0k3n");
        UserPrefs.saveUser(app, user);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping here also covers a test that failed while the service was still running; the
        // one-second wait lets the stop land before the device closes.
        BatteryDurabilityTestService.Companion.stopTest(app);
        device.waitSeconds(1);
        device.close();
        server.stop();
        System.clearProperty("battery.server");
    }

    @Test
    public void testStartedFromThePanelShowsLiveSamplesAndStops() {
        // With every bench item off, the run only samples the battery, so the chart fills without
        // a bench screen taking the foreground.
        noItems(R.id.v3);
        device.battery("level=80").start(BatteryActivity.Companion.createIntent(app));
        // The three-second wait gives the service time for at least two samples, and the chart
        // check below needs two entries.
        device.click("r1").click("H1").waitSeconds(3);
        assertTrue(BatteryDurabilityTestService.Companion.isRunning());
        LineChart chart = (LineChart) device.find("chart");
        assertTrue(chart.getLineData().getEntryCount() >= 2);

        // The same click pair a second time is expected to end the run, after which the service
        // must be gone and q1 visible.
        device.click("r1").click("H1");
        waitForTheEnd(5);
        assertNull(device.service(BatteryDurabilityTestService.class));
        device.check("tv_title", app.getString(R.string.q0));
        assertEquals(View.VISIBLE, device.find("q1").getVisibility());

        // the next test's highest- and lowest-level markers start from its own samples
        device.battery("level=70").click("r1").click("H1").waitSeconds(3);
        Fragment panel = ((BatteryActivity) device.foreground()).getSupportFragmentManager().findFragmentById(R.id.b1);
        // The panel's private LineDataSet fields are read by name through ReflectionHelpers, so
        // renaming lineDataSetLevelMax or lineDataSetLevelMin breaks this test.
        List<Entry> highest = ((LineDataSet) ReflectionHelpers.getField(panel, "lineDataSetLevelMax")).getEntries();
        List<Entry> lowest = ((LineDataSet) ReflectionHelpers.getField(panel, "lineDataSetLevelMin")).getEntries();
        assertEquals(70f, highest.get(0).getY(), 0f);
        assertEquals(70f, lowest.get(0).getY(), 0f);
    }

    @Test
    public void runReachingItsPeriodIsStoredShownSavedAndUploaded() {
        // Under period y3 the run is expected to end by itself once the level falls from 80 to 20,
        // as the waitForTheEnd(10) after the drop shows.
        noItems(R.id.y3);
        device.battery("level=80").start(BatteryActivity.Companion.createIntent(app));
        device.click("r1").click("H1").waitSeconds(2);
        // The jump from 80 to 20 is what must end the run within the ten seconds waitForTheEnd
        // allows.
        device.battery("level=20");
        waitForTheEnd(10);
        device.check("tv_title", app.getString(R.string.q0));

        device.click("q1").waitSeconds(2);
        device.check("range_value", "80% → 20%");
        // reports is a private list on the server, read through reflection; exactly one entry
        // means the finished run was uploaded once.
        List<?> reports = ReflectionHelpers.getField(server, "reports");
        assertEquals(1, reports.size());
        // After the upload reached the server this flag reads false, while the offline test below
        // expects true when the server was already stopped.
        assertFalse(BatteryDurabilityViewModel.Companion.isLastResultReported(app));

        device.click("save_button").waitSeconds(1);
        // MediaStoreProvider.rows collects the inserts; the newest row is taken as the saved
        // result, and only its display-name prefix is checked.
        List<ContentValues> rows = MediaStoreProvider.rows;
        assertTrue(rows.get(rows.size() - 1).getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
                .startsWith("battery_discharge_test_result_"));
    }

    @Test
    public void aBenchReportingAfterTheTestWasStoppedDoesNotStartItAgain() {
        noItems(R.id.y3);
        // With option 5 alone and period y3, starting is expected to bring the video bench to the
        // front first.
        TestSettings.items.setOptionEnabled(app, 5, true); // the video bench alone, until 20 %
        device.battery("level=80").start(BatteryActivity.Companion.createIntent(app));
        device.click("r1").click("H1").waitSeconds(1);
        assertTrue(device.foreground() instanceof VideoBenchActivity);
        // The charger ends the run while the clip still plays, and the check after six seconds
        // shows the bench's late report does not start it again.
        device.battery("plugged=ac"); // the charger stops the durability test
        assertFalse(BatteryDurabilityTestService.Companion.isRunning());
        device.waitSeconds(6); // the clip plays to its end and reports
        assertFalse(BatteryDurabilityTestService.Companion.isRunning());
    }

    @Test
    public void offlineTheRunStaysToUploadAndTheRankStaysEmpty() throws Exception {
        noItems(R.id.y3);
        device.battery("level=80").start(BatteryActivity.Companion.createIntent(app));
        device.click("r1").click("H1").waitSeconds(2);
        device.battery("level=20");
        waitForTheEnd(10);
        // The server is stopped after the run ends but before the result screen opens, so the
        // result still shows while the rank list gets no adapter.
        server.stop();

        device.click("q1").waitSeconds(2);
        device.check("range_value", "80% → 20%");
        assertTrue(BatteryDurabilityViewModel.Companion.isLastResultReported(app));
        device.back().click("l1").waitSeconds(2);
        device.check("title_text", app.getString(R.string.M));
        assertNull(((RecyclerView) device.find("rank_list")).getAdapter());
    }

    @Test
    public void rankListShowsTheUploadedRuns() {
        noItems(R.id.y3);
        device.battery("level=80").start(BatteryActivity.Companion.createIntent(app));
        device.click("r1").click("H1").waitSeconds(2);
        device.battery("level=20");
        waitForTheEnd(10);
        // The result screen is opened and left, as in the upload test, before l1 is used, so the
        // server holds this run when the rank is read.
        device.click("q1").waitSeconds(2).back();

        device.click("l1").waitSeconds(2);
        device.check("title_text", app.getString(R.string.M));
        RecyclerView list = (RecyclerView) device.find("rank_list");
        assertEquals(1, list.getAdapter().getItemCount());
        // The single rank row is expected to show Build.MODEL, so the uploaded run carries this
        // device's model.
        device.check("rank_product", android.os.Build.MODEL);
    }

    @Test
    public void itemsAndPeriodChosenInSettingsSetWhatTheNextTestRunsAndHowLong() {
        device.battery("level=80").start(SettingsActivity.createIntent(app));
        // Each item is clicked by its on-screen label; turning off these five leaves only the CPU
        // bench, which is why MultiThreadActivity is expected in front first.
        for (String item : new String[] {"GPU 测试", "AI 测试", "图片浏览测试", "视频播放测试", "网页浏览测试（需联网）"}) {
            device.click(item);
        }
        // The period is also chosen by its labels, then back leaves the settings screen before the
        // panel is started.
        device.click("测试时长").click("一个测试周期").back();

        device.start(BatteryActivity.Companion.createIntent(app));
        device.click("r1").click("H1").waitSeconds(2);
        assertTrue(device.foreground() instanceof MultiThreadActivity);
        // Sixty seconds bounds one cycle of the single bench, and waitForTheEnd fails the test if
        // the service still runs after that.
        waitForTheEnd(60); // the CPU bench's run, then the one cycle is over
        assertTrue(device.foreground() instanceof BatteryActivity);
        device.check("tv_title", app.getString(R.string.q0));
    }

    @Test
    public void aCycleFromTheStartRunsTheSixBenchesEachToItsReport() {
        // No item is turned off here, so every installed bench runs within period w3.
        TestSettings.setTestPeriodId(app, R.id.w3); // one cycle, all items as installed
        List<String> screens = new ArrayList<>();
        // The tick hook records a screen's class name only when it differs from the last one
        // recorded, so screens holds the order of screens with repeats collapsed; no activity in
        // front is recorded as an empty string.
        device.onTick(ms -> {
            String screen = device.foreground() == null ? "" : device.foreground().getClass().getSimpleName();
            if (screens.isEmpty() || !screens.get(screens.size() - 1).equals(screen)) {
                screens.add(screen);
            }
        });
        // Starting from the launcher passes through consent and permissions first, and the subList
        // below cuts off those earlier screens.
        device.battery("level=80").start().click("privacy_agree").grant().waitSeconds(3);
        device.click("r1").click("H1");
        waitForTheEnd(900); // each bench moves on only once it has reported
        // Everything before the first GPUStressTestActivity is dropped; if the GPU bench never
        // showed, indexOf returns -1 and subList throws.
        List<String> benches = new ArrayList<>(screens.subList(screens.indexOf("GPUStressTestActivity"), screens.size()));
        // With the BatteryActivity entries removed, only bench screens remain, so the expected
        // list fixes both which benches ran and their order.
        benches.removeIf("BatteryActivity"::equals); // the main screen shows between two benches
        assertEquals(List.of("GPUStressTestActivity", "MultiThreadActivity", "AiClassifierActivity", "DelayBenchActivity",
                "VideoBenchActivity", "WebBenchActivity"), benches);
        assertTrue(device.foreground() instanceof BatteryActivity);
        device.check("tv_title", app.getString(R.string.q0));
    }

    /** Lets time pass until the test has ended, failing after this many seconds. */
    private void waitForTheEnd(int seconds) {
        // Polls every half second, hence seconds * 2 rounds: waitForTheEnd(10) checks up to 20
        // times and returns early once the service stops.
        for (int i = 0; i < seconds * 2 && BatteryDurabilityTestService.Companion.isRunning(); i++) {
            device.waitSeconds(0.5);
        }
        // Reaching this line with the service still running means the loop ran out, so the
        // assertion fails the test.
        assertFalse(BatteryDurabilityTestService.Companion.isRunning());
        device.waitSeconds(1); // the end broadcast reaches the panel
    }

    /** No bench items and this period (set as the settings screen stores them). */
    private void noItems(int period) {
        // Items are numbered 1 through 6, and all six are switched off before the period is
        // stored.
        for (int item = 1; item <= 6; item++) {
            TestSettings.items.setOptionEnabled(app, item, false);
        }
        TestSettings.setTestPeriodId(app, period);
    }
}
