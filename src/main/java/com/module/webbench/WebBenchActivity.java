/*
 * Drives a scripted web-browsing workload for a battery test. A WebView pages through a fixed
 * cycle of list pages, then through news pages scraped from one of them, and reports a result when
 * the news entries run out, when a ten-minute timer expires or when the activity stops early.
 * Control moves through posted Handler callbacks: each page start schedules a chain of page-down
 * and page-up steps, and the end of a chain loads the next list page, goes back from a news page
 * or opens the next news entry. The fields mCurrentUrl, isNewsPhase, newsUrls, newsIndex and
 * scrollCount carry the test's position across these callbacks and the JavaScript bridge.
 * testFinish runs once: it releases the timer and WebView, sends the result and ends the process.
 */
package com.module.webbench;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.module.home.service.BatteryDurabilityTestService;
import com.module.theme.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.Logger;
import app.util.ToastHelper;
import app.util.WebBenchBinding;
import util.SharedValue;

public final class WebBenchActivity extends BaseActivity<WebBenchBinding> {
    public static final String HOME_URL = "https://m.benchsite.example/";
    public static final String BATTERY_DOG_URL = "https://m.benchsite.example/batteryDog/";
    public static final String NEWS_CLASS_802_URL = "https://m.benchsite.example/newsclass.aspx?bcid=802";
    public static final String NEWS_CLASS_1002_URL = "https://m.benchsite.example/newsclass.aspx?tid=1002";
    public static final String NEWS_CLASS_807_URL = "https://m.benchsite.example/newsclass.aspx?bcid=807";
    public static final String NEWS_VIEW_KEYWORD = "newsview";
    public static final String HTML_SUFFIX = ".html";
    /**
     * Loaded as a URL, hands the inner HTML of the page's html element to showHtmlDocument through
     * the interface registered as bench in initView; both names must match.
     */
    public static final String SHOW_HTML_JS = "javascript:window.bench.showHtmlDocument(" +
            "document.getElementsByTagName('html')[0].innerHTML" +
            ");";
    /**
     * Matches one opening anchor tag; a quoted attribute value may contain '>' without ending the
     * match.
     */
    public static final String ANCHOR_REGEX =
            "<a\\b(\"[^\"]*\"|'[^']*'|[^'\">])*?>";
    /**
     * Group 1 holds a double-quoted value, group 2 a single-quoted one and group 3 an unquoted one
     * ending at whitespace, a quote or '>'.
     */
    public static final String HREF_REGEX =
            "href\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\"'>\\s]+))";
    public static final Companion Companion = new Companion();
    public static final String TAG = WebBenchActivity.class.getSimpleName();
    /**
     * Caps how many scraped news entries loadNextNews will open, however long the list is.
     */
    private static final int MAX_NEWS = 10;
    /**
     * On pages whose URL contains .html, scheduleNextStep pages down 5 times and then up 5 times,
     * 10 steps in all.
     */
    private static final int MAX_DOWN_PHASE1 = 5;
    private static final int MAX_SCROLL_PHASE1 = MAX_DOWN_PHASE1 * 2;
    /**
     * On other pages, 15 page-downs followed by 5 page-ups make a 20-step chain.
     */
    private static final int MAX_DOWN_PHASE2 = 15;
    private static final int MAX_SCROLL_PHASE2 = 20;
    private static final int SCALED_PERCENTAGE = 100;
    public CountDownTimer mCountDownTimer;
    /**
     * Position in the list-page cycle that cycleUrl advances; starts at the page loadData opens.
     */
    public String mCurrentUrl = BATTERY_DOG_URL;
    /**
     * Negative means no result yet, which onStop treats as an early exit.
     */
    public float mScore = -1;
    /**
     * Set once by testFinish so later calls from the timer, page callbacks or onStop do nothing.
     */
    public volatile boolean mIsFinished;
    /**
     * Main-thread handler for every delayed step; release removes all callbacks posted on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<String> newsUrls = new ArrayList<>();
    /**
     * Index of the news entry to open next.
     */
    public int newsIndex = 0;
    public boolean isNewsPhase = false;
    /**
     * Steps taken in the current scroll chain; reset to 0 when a chain ends.
     */
    public int scrollCount = 0;

    /**
     * Loads entry index relative to BATTERY_DOG_URL and moves to index + 1. With three URLs,
     * loadNextNews(0) loads entry 0, loadNextNews(1) entry 1, loadNextNews(2) entry 2, and
     * loadNextNews(3) ends the test. No entry at position 10 or later is ever loaded.
     */
    public final void loadNextNews(int index) {
        // Set before the bounds check so that the next return to BATTERY_DOG_URL asks for the
        // following entry.
        newsIndex = index + 1;
        // With an empty list, loadNextNews(0) finishes at once with score 1.
        if (index >= newsUrls.size() || index >= MAX_NEWS) {
            testFinish(1, 1);
            return;
        }
        getViewBinding().webView.loadUrl(BATTERY_DOG_URL + newsUrls.get(index));
    }

    public final class WebInterface {

        public WebInterface(@Nullable AppCompatActivity activity) {
            this.activity = activity;
        }

        @Nullable
        public final AppCompatActivity activity;

        @Nullable
        public final AppCompatActivity getActivity() {
            return activity;
        }

        @JavascriptInterface
        public final void showHtmlDocument(@Nullable String html) {
            // The placeholder is only for logging; a null html still reaches getNewsListURL, which
            // returns an empty list for it.
            final String result = html == null ? "nothing" : html;
            Logger.log(TAG, result);

            // Fills the list only once, so a second injection of SHOW_HTML_JS does not restart the
            // news sequence.
            if (newsUrls.isEmpty()) {
                newsUrls.addAll(getNewsListURL(html));
                // JavaScript interface methods run off the main thread, and loadNextNews uses the
                // WebView, so it is posted to the UI thread.
                runOnUiThread(() -> loadNextNews(0));
            }
        }

        /**
         * Keeps hrefs that contain ".html" but not "newsview", taking the value from whichever
         * group matched: double-quoted (1), single-quoted (2) or unquoted (3).
         */
        private List<String> getNewsListURL(final String html) {
            final List<String> urlLinks = new ArrayList<>();
            if (html != null) {
                Pattern pattern = Pattern.compile(ANCHOR_REGEX, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(html);
                while (matcher.find()) {
                    // Only the anchor pattern is case-insensitive; an href attribute written in
                    // capitals is not matched.
                    Pattern hrefPattern = Pattern.compile(HREF_REGEX);
                    Matcher hrefMatcher = hrefPattern.matcher(matcher.group());
                    while (hrefMatcher.find()) {
                        // Tests the whole href text, quotes included. For <a href='n/7.html'> the
                        // value kept is n/7.html from group 2; a value containing newsview is
                        // dropped. Duplicates are kept, so the same page can be opened twice.
                        if (!hrefMatcher.group().contains(NEWS_VIEW_KEYWORD)
                                && hrefMatcher.group().contains(HTML_SUFFIX)) {
                            String url = hrefMatcher.group(1) != null ? hrefMatcher.group(1)
                                    : hrefMatcher.group(2) != null ? hrefMatcher.group(2) : hrefMatcher.group(3);
                            Logger.log(TAG, NEWS_VIEW_KEYWORD + "::" + url);
                            urlLinks.add(url);
                        }
                    }
                }
            }
            return urlLinks;
        }
    }

    public final void cycleUrl() {
        // BATTERY_DOG_URL leads to NEWS_CLASS_802_URL, then NEWS_CLASS_1002_URL, then
        // NEWS_CLASS_807_URL, and from there back to BATTERY_DOG_URL with isNewsPhase set, so that
        // page's next start scrapes news links instead of scrolling. Any unknown value restarts at
        // BATTERY_DOG_URL.
        mCurrentUrl = switch (mCurrentUrl) {
            case BATTERY_DOG_URL -> NEWS_CLASS_802_URL;
            case NEWS_CLASS_802_URL -> NEWS_CLASS_1002_URL;
            case NEWS_CLASS_1002_URL -> NEWS_CLASS_807_URL;
            case NEWS_CLASS_807_URL -> {
                isNewsPhase = true;
                yield BATTERY_DOG_URL;
            }
            default -> BATTERY_DOG_URL;
        };
        Logger.log(TAG + " currentUrl::", mCurrentUrl);
        getViewBinding().webView.loadUrl(mCurrentUrl);
    }

    // Reschedules itself with a growing step; the delay grows tenfold on every 10000th step
    public final void scheduleScroll(final WebView webView, final int page, final long delay) {
        handler.postDelayed(() -> scheduleScroll(webView, page + 200, page % 10000 == 0 ? delay * 10 : delay), delay);
    }

    public final void scheduleNextStep(final WebView webView, final String url) {
        // A URL containing .html is treated as a news page, with 800 ms between steps and a
        // 10-step chain; any other URL, null included, uses 600 ms and a 20-step chain.
        final boolean isNews = url != null && url.contains(HTML_SUFFIX);
        final long actionDelay = isNews ? 800L : 600L;

        handler.postDelayed(() -> {
            final int maxDownCount = isNews ? MAX_DOWN_PHASE1 : MAX_DOWN_PHASE2;
            final int maxTotalScroll = isNews ? MAX_SCROLL_PHASE1 : MAX_SCROLL_PHASE2;

            // Trace for a list page: steps with scrollCount 0 to 14 page down and 15 to 19 page
            // up; after the twentieth step the count resets to 0 and cycleUrl runs.
            if (scrollCount < maxDownCount) {
                if (webView != null) webView.pageDown(true);
            } else {
                if (webView != null) webView.pageUp(true);
            }

            scrollCount++;

            if (scrollCount < maxTotalScroll) {
                scheduleNextStep(webView, url);
            } else {
                scrollCount = 0;
                // In the news phase a finished news page goes back one history entry; when a page
                // then starts at BATTERY_DOG_URL, afterPageStart calls loadNextNews. Every other
                // finished chain moves the list cycle on.
                if (isNewsPhase && isNews) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                } else {
                    cycleUrl();
                }
            }
        }, actionDelay);
    }

    public final class BenchViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Acts 2 seconds after each page start; the posted step is dropped if release clears
            // the handler first.
            handler.postDelayed(() -> afterPageStart(view, url), 2000L);
        }

        private void afterPageStart(WebView view, String url) {
            if (view != null) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            // In the news phase, a start at BATTERY_DOG_URL either scrapes links, when none are
            // known yet, or opens the next entry; any other URL is a news page and gets a scroll
            // chain.
            if (isNewsPhase && BATTERY_DOG_URL.equals(mCurrentUrl)) {
                if (newsUrls.isEmpty()) {
                    // The injected script's callback fills newsUrls and opens entry 0, so no
                    // scroll chain starts here.
                    if (view != null) view.loadUrl(SHOW_HTML_JS);
                    return;
                }

                if (!Objects.equals(url, BATTERY_DOG_URL)) {
                    scheduleNextStep(view, url);
                } else {
                    loadNextNews(newsIndex);
                }
            } else {
                scheduleNextStep(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request == null ? null : request.getUrl();
            String url = uri == null ? null : uri.toString();
            // Logs the target and keeps the default handling, so the link loads inside this
            // WebView.
            Logger.log(TAG + " kk::", url == null ? "" : url);
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent ev) {
        // Consumes every touch without passing it on, so no tap or swipe reaches the WebView while
        // the steps scroll it.
        return true;
    }

    @Override
    public boolean needBackPressed() {
        return true;
    }

    @NonNull
    @Override
    public WebBenchBinding initBinding() {
        return WebBenchBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 600000 ms gives the test 10 minutes; every 5000 ms it logs the remaining seconds, 595 at
        // the first tick. Expiry ends the test with score 1 in mode 2.
        mCountDownTimer = new CountDownTimer(600000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.log(TAG, "seconds remaining: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                //test is finished
                testFinish(1, 2);
            }
        }.start();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        getViewBinding().headerView.setVisibility(View.GONE);

        WebView webView = getViewBinding().webView;
        webView.getSettings().setSupportMultipleWindows(false);
        // 缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置加载进来的页面自适应手机屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setTextZoom(SCALED_PERCENTAGE);
        webView.getSettings().setBuiltInZoomControls(false);
        // 设置JS是否可用。
        webView.getSettings().setJavaScriptEnabled(true);
        //支持文件数据库
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 支持使用Flash插件播放Flash内容。
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowContentAccess(true);
        // 保存表单数据。
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setNeedInitialFocus(true);
        // 启用或禁用文件访问的WebView
        webView.getSettings().setAllowFileAccess(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Long presses are consumed, so no selection or context menu appears.
        webView.setOnLongClickListener(v -> true);
        webView.setWebViewClient(new BenchViewClient());
        webView.setWebChromeClient(new BenchChromeClient(this));

        // Registered as bench to match SHOW_HTML_JS, which also needs JavaScript enabled above.
        webView.addJavascriptInterface(new WebInterface(this), "bench");
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // Starts the cycle at BATTERY_DOG_URL outside the news phase, so this page is first
        // scrolled as a list page before cycleUrl moves on.
        getViewBinding().webView.loadUrl(BATTERY_DOG_URL);
        isNewsPhase = false;
    }

    @Override
    public boolean needTestingArgs() {
        SharedValue testConfig = BaseActivity.SharedHolder.INSTANCE.getValue();
        int args = 1297060;
        Integer value = testConfig == null ? null : testConfig.getCode();
        // Returns false only when a shared config exists and its code equals args; a missing
        // config, a null code or any other code returns true.
        return value == null || value != args;
    }

    @Override
    public void onPause() {
        // Keeps the screen on only while the activity is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    public void onStop() {
        // With no result recorded, stopping counts as failure through testFinish(-1, -1);
        // otherwise the stored score is reset to -1.
        if (mScore < 0) testFinish(-1, -1);
        else mScore = -1;
        super.onStop();
    }

    private void testFinish(float score, int mode) {
        if (mIsFinished) return;
        mIsFinished = true;
        // Release comes before reporting so no pending step touches the WebView after it is
        // destroyed.
        release();
        Logger.log(TAG, "testFinish::" + mode);
        Logger.log(TAG, "score: " + score);
        // Trace: testFinish(1, x) stores 1 and sends status 0; testFinish(-1, x) leaves mScore as
        // it was and sends status 1. A score between -1 and 0 would be stored but send nothing.
        if (score > -1) mScore = score;
        if (score >= 0) {
            BatteryDurabilityTestService.Companion.sendTestResult(getApplicationContext(), 0, BatteryDurabilityTestService.TestItem.WEB, 0d);
        }
        if (score == -1f) {
            BatteryDurabilityTestService.Companion.sendTestResult(getApplicationContext(), 1, BatteryDurabilityTestService.TestItem.WEB, 0d);
        }
        finish();
        killProcess();
    }

    private void release() {
        try {
            // The timer and handler callbacks are stopped first so no tick or scroll step runs
            // against the destroyed WebView; any exception is only logged, and testFinish still
            // goes on to report.
            mCountDownTimer.cancel();
            handler.removeCallbacksAndMessages(null);

            WebView mWebView = getViewBinding().webView;

            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.clearMatches();
            mWebView.clearSslPreferences();
            mWebView.clearDisappearingChildren();
            mWebView.clearAnimation();

            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            mWebView.onPause();
            mWebView.removeAllViews();
            mWebView.pauseTimers();
            mWebView.destroy();
            newsUrls.clear();
        } catch (Exception e) {
            Logger.log(TAG, String.valueOf(e));
        }
    }

    public final class BenchChromeClient extends WebChromeClient {
        public BenchChromeClient(@Nullable AppCompatActivity activity) {
            this.activity = activity;
        }

        @Nullable
        public final AppCompatActivity activity;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // An empty alert gets the default handling; any other message is shown as a toast and
            // confirmed at once, so no dialog waits for input during the test.
            if (TextUtils.isEmpty(message)) return super.onJsAlert(view, url, message, result);

            if (activity != null)
                activity.runOnUiThread(() -> ToastHelper.INSTANCE.show(activity, message));

            if (result != null)
                result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public final float getMScore() {
        return mScore;
    }

    public final void setMScore(float score) {
        mScore = score;
    }

    @NonNull
    public final String getCurrentUrl() {
        return mCurrentUrl;
    }

    public final void setCurrentUrl(@NonNull String value) {
        mCurrentUrl = value;
    }

    @NonNull
    public final List<String> getNewsUrls() {
        // Returns the field itself, so a caller's changes affect which news entries are loaded.
        return this.newsUrls;
    }

    public final int getNewsIndex() {
        return this.newsIndex;
    }

    public final void setNewsIndex(int value) {
        this.newsIndex = value;
    }

    public final boolean isNewsPhase() {
        return this.isNewsPhase;
    }

    public final void setNewsPhase(boolean value) {
        this.isNewsPhase = value;
    }

    public final int getScrollCount() {
        return this.scrollCount;
    }

    public final void setScrollCount(int value) {
        this.scrollCount = value;
    }

    public WebBenchActivity() {
        super();
    }

    public static final class Companion {

        public Companion() {
        }

        @NonNull
        public final Intent createIntent(@NonNull Context context) {
            // Builds an explicit intent for this activity with no extras.
            return new Intent(context, WebBenchActivity.class);
        }

        @NonNull
        public final String getTAG() {
            return TAG;
        }
    }
}
