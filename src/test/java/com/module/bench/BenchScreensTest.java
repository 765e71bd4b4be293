/*
 * Drives each benchmark screen under Robolectric, from its own start intent to the report intent
 * it sends the durability service. It also checks the pieces those runs depend on: the AI
 * top-three ranking and run-time sums, the CPU bench's count of finished workers, and how back and
 * leaving are handled. Screens are launched through start(), and time is advanced by runUntil(),
 * which steps the main looper and, when given, a BenchParts. report() drains the started-service
 * queue into the shared reports list, and assertReported() expects that list to hold exactly one
 * entry. A security manager installed before each test turns a VM exit into an exception, and it
 * is removed after the test.
 */
package com.module.bench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.module.aibench.activity.AiClassifierActivity;
import com.module.aibench.modle.FramesDiscern;
import com.module.aibench.modle.InputData;
import com.module.aibench.modle.ObjectDiscern;
import com.module.aibench.modle.TestResult;
import com.module.aibench.tflite.TFLiteBase;
import com.module.aibench.tflite.TFLiteBench;
import com.module.cpubench.logic.CpuBenchTask;
import com.module.cpubench.logic.MultiThreadBench;
import com.module.cpubench.ui.MultiThreadActivity;
import com.module.delaybench.activity.DelayBenchActivity;
import com.module.graphics.ui.GPUStressTestActivity;
import com.module.videobench.activity.VideoBenchActivity;
import com.module.webbench.WebBenchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.util.ActivityAiClassifierBinding;
import host.BenchParts;
import stubs.server.AppServer;

/**
 * The six benchmark screens, each started as the durability service starts them (its intent
 * factory, NEW_TASK | CLEAR_TOP), run to their report to the service; plus the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// one sandbox with the app's other native-graphics tests: the GL stand-in loads into one class loader only
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BenchScreensTest {
    /**
     * Extra key read from each report for its status. The tests expect 0 when a bench ran to its
     * end and 1 when it failed or was left.
     */
    private static final String STATUS = "com.kkj.battery..test.run.status";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fills up across report() calls within a test, because each started-service intent can be
     * popped only once. The last test clears it between screens.
     */
    private final List<Intent> reports = new ArrayList<>();

    /** killProcess() ends only the bench's process on a device: here it must not end the JVM. */
    @Before
    public void keepExitToTheScreen() {
        // Every permission check passes, so nothing else in the test is blocked; only exit
        // attempts are refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the exit status, for example "exit 0", so an exit attempt
                // surfaces as an exception on the calling thread instead of ending the run.
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void giveExitBack() {
        // Restores normal exit handling, so later tests in the same JVM do not inherit the
        // refusal.
        System.setSecurityManager(null);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // addFlags keeps any flags the factory intent already carries. setup() then takes the
        // screen through create, start and resume, so it is live and running when returned.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets time pass in steps (main-looper time; real time too when threads work) until done. */
    private boolean runUntil(BooleanSupplier done, long maxMs, boolean realTime, BenchParts parts) throws InterruptedException {
        // Each step is 50 ms, and the condition is checked before every step. With maxMs 3000
        // there are at most 60 steps, and a condition already met returns true without moving time
        // at all.
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 50) {
            if (realTime) {
                // Work on background threads moves only with the wall clock, so sleeping gives it
                // time that advancing the looper alone cannot.
                Thread.sleep(50);
            }
            // Advances the paused main looper's clock by 50 ms and runs the tasks that come due in
            // that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (parts != null) {
                // Runs after the looper has advanced, so parts sees the screen as it stands at the
                // end of this step.
                parts.accept(50);
            }
            // Runs anything posted during the step without moving the clock further.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final check, so a condition met on the last step still counts. A timeout returns false
        // instead of failing, which leaves the judgment to the caller.
        return done.getAsBoolean();
    }

    /** The benches' reports sent to the durability service so far (action "com.kkj.battery.test.*"). */
    private Intent report() {
        // Pops every queued started-service intent. Only actions with the bench-report prefix are
        // kept; the rest are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getAction() != null && i.getAction().startsWith("com.kkj.battery.test.")) {
                // Every report must be addressed to that service class; a report sent anywhere
                // else fails the test here.
                assertEquals("com.module.home.service.BatteryDurabilityTestService", i.getComponent().getClassName());
                reports.add(i);
            }
        }
        // The newest report, or null while none has arrived, so callers that poll for non-null
        // stop at the first report.
        return reports.isEmpty() ? null : reports.get(reports.size() - 1);
    }

    private void assertReported(String item, int status) {
        Intent r = report();
        assertNotNull("no report from the " + item + " bench", r);
        assertEquals("com.kkj.battery.test." + item, r.getAction());
        // A missing status extra reads as -1 and so never matches.
        assertEquals(status, r.getIntExtra(STATUS, -1));
        // Exactly one report in total: a bench that reports twice in the same run fails here.
        assertEquals(1, reports.size());
    }

    @Test
    public void gpuStressShowsItsFpsAndReports() throws Exception {
        ActivityController<GPUStressTestActivity> c = start(GPUStressTestActivity.class, GPUStressTestActivity.getStartIntent(app));
        BenchParts parts = new BenchParts(c::get);
        TextView fps = c.get().getViewBinding().fpsTextView;
        // Uses looper time only, with no real sleeping. The average-fps text must appear within 3
        // s of simulated time, and the report within 30 s.
        assertTrue(runUntil(() -> fps.getText().toString().startsWith("fpsAvg:"), 3000, false, parts));
        assertTrue(runUntil(() -> report() != null, 30000, false, parts));
        assertReported("gpu", 0);
        // After reporting, the screen closes itself.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void cpuLoadRunsItsWorkersToTheEndAndReports() throws Exception {
        ActivityController<MultiThreadActivity> c = start(MultiThreadActivity.class, MultiThreadActivity.getStartIntent(app));
        TextView status = c.get().getViewBinding().statusText;
        // Before any work has finished, the status text shows the waiting string.
        assertEquals(app.getString(com.kkj.battery.R.string.multi_thread_waiting), status.getText().toString());
        RecyclerView cores = c.get().getViewBinding().recyclerView;
        // At least one core row is listed from the start.
        assertTrue(cores.getAdapter().getItemCount() > 0);
        // 15 workers of 20 s of measured work each, in real time
        assertTrue(runUntil(() -> status.getText().toString().equals(app.getString(com.kkj.battery.R.string.multi_thread_done)), 120_000, true, null));
        // The report follows the done text within 6 s of looper time.
        assertTrue(runUntil(() -> report() != null, 6000, false, null));
        assertReported("cpu", 0);
    }

    @Test
    public void aiClassifiesEachImageShowsItsTopThreeAndReports() throws Exception {
        ActivityController<AiClassifierActivity> c = start(AiClassifierActivity.class, AiClassifierActivity.Companion.createIntent(app));
        ActivityAiClassifierBinding b = c.get().getViewBinding();
        // Real time is needed because classification runs off the main thread.
        assertTrue(runUntil(() -> report() != null, 20_000, true, null));
        assertReported("ai", 0);
        // Once the report is in, the pager rests on item 11, and the index text agrees with it.
        assertEquals("11", b.tvIndex.getText().toString());
        assertEquals(11, b.viewPager.getCurrentItem());
        for (TextView label : Arrays.asList(b.tvLabel1, b.tvLabel2, b.tvLabel3)) {
            assertFalse(label.getText().toString().isEmpty());
        }
        // One decimal and a percent sign, for example "87.5%". The run time may have any prefix
        // but ends with two decimals and " ms", for example "12.34 ms".
        assertTrue(b.tvProbability1.getText().toString().matches("\\d+\\.\\d%"));
        assertTrue(b.tvRunTime.getText().toString().matches(".*\\d+\\.\\d\\d ms"));
    }

    @Test
    public void aiRanksTheThreeMostProbableLabelsAndAddsUpTheTimes() throws Exception {
        InputData input = new InputData(app);
        TFLiteBase classifier = TFLiteBase.Companion.create(app, input, TFLiteBase.Model.QUANTIZED, TFLiteBase.Device.CPU, 4);
        byte[] pixels = TFLiteBase.Companion.preprocessImage(input, app.getAssets().open("benchimages/bench_05.jpg"));
        byte[][] raw = new byte[1][classifier.getLabels().size()];
        // Runs the interpreter directly to get the raw output: one row with one byte per label.
        classifier.getInterpreter().run(ByteBuffer.wrap(pixels), raw);
        int[] scores = new int[raw[0].length];
        for (int i = 0; i < scores.length; i++) {
            // & 0xFF reads each quantized byte as unsigned 0..255, so byte -1 becomes 255, which
            // is a probability of 1.0.
            scores[i] = raw[0][i] & 0xFF;
        }
        // Sorted ascending, so the k-th largest score sits at length - 1 - k.
        int[] sorted = Arrays.stream(scores).sorted().toArray();

        FramesDiscern frame = new FramesDiscern();
        // recognizeImage returns 0 on success, and it fills frame with the objects and the run
        // time.
        assertEquals(0, classifier.recognizeImage(5, "bench_05.jpg", pixels, frame));
        List<ObjectDiscern> top = frame.getObjects();
        assertEquals(3, top.size());
        for (int k = 0; k < 3; k++) {
            ObjectDiscern o = top.get(k);
            // Object k must carry the k-th largest score divided by 255; for example, 204 gives
            // 0.8. This makes the three objects descending and the top three.
            assertEquals(sorted[sorted.length - 1 - k] / 255f, o.getProbability(), 1e-6);
            // The probability must also be the score at the object's own label index, which ties
            // the value to its label. Equal scores pass either way, since only values are
            // compared.
            assertEquals(scores[o.getLabelIndex()] / 255f, o.getProbability(), 1e-6);
            assertEquals(classifier.getLabels().get(o.getLabelIndex()), o.getLabelName());
        }
        assertTrue(frame.getRunTime() > 0);

        TFLiteBench bench = TFLiteBench.getInstance();
        // The TFLiteBench singleton reports 0 when its classifier is created.
        assertEquals(0, bench.createClassifier(app, input));
        TestResult result = new TestResult();
        for (int k = 0; k < 2; k++) {
            long before = result.getRunTime();
            bench.runInference(k, "bench_05.jpg", pixels, result, 1f);
            // Each inference appends frame k and adds that frame's run time to the result's total.
            // For example, totals 0 → t0 → t0 + t1.
            assertEquals(before + result.getFrames().get(k).getRunTime(), result.getRunTime());
        }
        bench.release();
    }

    @Test
    public void cpuBenchFinishesWhenAllFifteenWorkersHaveFinished() throws Exception {
        // Counts onFinish calls across all rounds.
        AtomicInteger finishes = new AtomicInteger();
        app.util.BenchListener listener = new app.util.BenchListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                finishes.incrementAndGet();
            }
        };
        MultiThreadBench bench = MultiThreadBench.getInstance();
        // Fifty runs on the same singleton: each run must start its own count of finished workers,
        // or the expected totals drift.
        for (int round = 1; round <= 50; round++) {
            bench.runBenchmark(listener);
            // Read by reflection from a private field, after runBenchmark has filled it.
            List<CpuBenchTask> workers = ReflectionHelpers.getField(bench, "workers");
            assertEquals(15, workers.size());
            // all but one worker end at once, on their own threads
            List<Thread> threads = new ArrayList<>();
            // Fourteen of the fifteen workers report on separate threads at the same moment. join
            // waits for all of them before the count is checked.
            for (CpuBenchTask w : workers.subList(1, 15)) {
                Thread t = new Thread(w.callback::onWorkerFinished);
                t.start();
                threads.add(t);
            }
            for (Thread t : threads) {
                t.join();
            }
            // With one worker still running, this round must not have finished. In round 3, for
            // example, the count is still 2.
            assertEquals("round " + round, round - 1, finishes.get());
            // The last worker, on the test thread, must bring exactly one onFinish: no lost update
            // and no second call from the concurrent ones.
            workers.get(0).callback.onWorkerFinished();
            assertEquals("round " + round, round, finishes.get());
        }
        bench.release();
    }

    @Test
    public void imageListScrollsItsSequenceAndReports() throws Exception {
        ActivityController<DelayBenchActivity> c = start(DelayBenchActivity.class,
                DelayBenchActivity.Companion.createIntent(app));
        RecyclerView list = c.get().getViewBinding().recyclerView;
        // the grid: middle, last, middle, first (84 cells: 7 times the 12 images); then the row of
        // 12: a page forward to the last, a page back to the first
        String[] targets = {"Grid 41", "Grid 83", "Grid 41", "Linear 11", "Linear 0"};
        List<String> seen = new ArrayList<>();
        runUntil(() -> {
            // GridLayoutManager extends LinearLayoutManager, so the cast holds in both phases, and
            // the class name tells them apart.
            LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
            String kind = lm.getClass().getSimpleName().contains("Grid") ? "Grid " : "Linear ";
            int next = seen.size();
            // Only the next expected target is considered, only in its own phase, and only while
            // the list is at rest.
            if (next < targets.length && targets[next].startsWith(kind) && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int target = Integer.parseInt(targets[next].substring(kind.length()));
                // The target must lie within the visible range, and the first visible position
                // must differ from the previous recorded entry. For example, once "Grid 83" is
                // recorded, a view whose first visible cell is 83 cannot count as the next stop.
                if (lm.findFirstVisibleItemPosition() <= target && target <= lm.findLastVisibleItemPosition()
                        && (next == 0 || !seen.get(next - 1).equals(kind + lm.findFirstVisibleItemPosition()))) {
                    seen.add(targets[next]);
                }
            }
            // Polling ends with the report. runUntil's result is not asserted here, because the
            // sequence comparison below catches a timeout.
            return report() != null;
        }, 120_000, false, null);
        // Exact order: a missed, repeated or out-of-order stop fails.
        assertEquals(Arrays.asList(targets), seen);
        assertReported("image", 0);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void videoPlaysTheClipShowingProgressAndReportsAtItsEnd() throws Exception {
        ActivityController<VideoBenchActivity> c = start(VideoBenchActivity.class, VideoBenchActivity.Companion.createIntent(app));
        BenchParts parts = new BenchParts(c::get);
        TextView progress = c.get().getViewBinding().progressText;
        List<String> shown = new ArrayList<>();
        assertTrue(runUntil(() -> {
            // Records the progress text at every step, so intermediate values can be checked
            // afterwards.
            shown.add(progress.getText().toString());
            return report() != null;
        }, 10_000, false, parts));
        assertReported("video", 0);
        // Builds a pattern from the 0% progress text by replacing each "0" with one or two digits
        // that do not start with 0. A format rendering "0%" becomes "[1-9]\d?%", which matches 1%
        // through 99%.
        String between = app.getString(com.kkj.battery.R.string.PROGRESS_FORMAT, 0).replace("0", "[1-9]\\d?");
        // At least one in-between value must have been shown, not only the start and the end.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches(between)));
        // The player field is null after the clip has ended and been reported.
        assertNull(c.get().getViewBinding().videoView.mediaPlayer);
    }

    @Test
    public void videoThatFailsToPlayReportsItNotRun() throws Exception {
        ActivityController<VideoBenchActivity> c = start(VideoBenchActivity.class, VideoBenchActivity.Companion.createIntent(app));
        BenchParts parts = new BenchParts(c::get);
        // Every data source now gets a 3000 ms clip with a zero preparation delay, and an error
        // scheduled 1000 ms into playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(3000, 0);
            clip.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return clip;
        });
        assertTrue(runUntil(() -> report() != null, 10_000, false, parts));
        // A playback error is reported with status 1.
        assertReported("video", 1);
    }

    @Test
    public void webBrowsesTheListPagesThenTheNewsAndReports() throws Exception {
        // Port 0 takes any free port. The property points the app at this server and is cleared in
        // the finally block, even on failure.
        AppServer server = AppServer.start(0);
        System.setProperty("battery.server", server.url());
        try {
            ActivityController<WebBenchActivity> c = start(WebBenchActivity.class, WebBenchActivity.Companion.createIntent(app));
            BenchParts parts = new BenchParts(c::get);
            List<String> urls = new ArrayList<>();
            assertTrue(runUntil(() -> {
                String u = c.get().getViewBinding().webView.getOriginalUrl();
                // Only http URLs count, and a URL is recorded only when it differs from the last
                // one recorded, so repeated polls of one page count once.
                if (u != null && u.startsWith("http") && (urls.isEmpty() || !urls.get(urls.size() - 1).equals(u))) {
                    urls.add(u);
                }
                return report() != null;
            }, 400_000, false, parts));
            assertReported("web", 0);
            String home = WebBenchActivity.BATTERY_DOG_URL;
            // The first five stops: home, the three list pages in this order, then home again.
            assertEquals(Arrays.asList(home, WebBenchActivity.NEWS_CLASS_802_URL, WebBenchActivity.NEWS_CLASS_1002_URL,
                    WebBenchActivity.NEWS_CLASS_807_URL, home), urls.subList(0, 5));
            // the news phase: articles 1..10 of the list page, each followed by the way back to it
            List<String> news = urls.subList(5, urls.size());
            // Twenty entries: ten articles, each followed by its return to home.
            assertEquals(20, news.size());
            for (int k = 0; k < news.size(); k += 2) {
                // Even entries must be article pages under home plus "news/<digits>.html"; odd
                // entries must be home.
                assertTrue(news.get(k), news.get(k).matches(home + "news/\\d+\\.html"));
                assertEquals(home, news.get(k + 1));
            }
        } finally {
            System.clearProperty("battery.server");
            server.stop();
        }
    }

    @Test
    public void leavingAnyBenchReportsItInterruptedAndBackDoesNothing() {
        Intent[] intents = {GPUStressTestActivity.getStartIntent(app), MultiThreadActivity.getStartIntent(app),
                AiClassifierActivity.Companion.createIntent(app), DelayBenchActivity.Companion.createIntent(app),
                VideoBenchActivity.Companion.createIntent(app), WebBenchActivity.Companion.createIntent(app)};
        String[] items = {"gpu", "cpu", "ai", "image", "video", "web"};
        for (int k = 0; k < intents.length; k++) {
            ActivityController<? extends Activity> c;
            try {
                // The class comes from the intent's component, so each screen starts exactly as
                // its factory builds it.
                c = start(Class.forName(intents[k].getComponent().getClassName()).asSubclass(Activity.class), intents[k]);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Back must not close a running bench.
            c.get().onBackPressed();
            assertFalse(items[k], c.get().isFinishing());
            // Pause and stop are what leaving for another app looks like to the screen.
            c.pause().stop(); // home or recents
            // Drops reports kept from earlier screens, so assertReported's count of one refers to
            // this screen only.
            reports.clear();
            assertReported(items[k], 1);
            // Leaving ends the screen once it has reported.
            assertTrue(c.get().isFinishing());
        }
    }
}
