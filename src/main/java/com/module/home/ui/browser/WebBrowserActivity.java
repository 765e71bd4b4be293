/*
 * Shows a web page in an activity. Callers start it through the Companion open overloads, which
 * pack URL, title and sharing data into intent extras. initData copies those extras into fields,
 * and initView configures the WebView and its chrome and page clients before loading the URL; the
 * options menu reads the sharing fields. Page scripts reach native code through JsBridge, and
 * native code calls back into the page when the theme changes. A file input on the page stores a
 * pending callback and launches a camera-or-gallery chooser, and handleChooserResult answers and
 * clears that callback when the chooser returns.
 */
package com.module.home.ui.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.module.home.R;
import com.module.network.api.BaseApiClient;
import com.module.theme.base.BaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.core.content.FileProvider;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.util.BrowserUtils;
import app.util.Logger;
import app.util.ShareUtils;
import app.util.ThemeUtils;
import app.util.WebBrowserBinding;

/**
 * The binding type gives access to the webView and progressBar that every step below reaches
 * through getViewBinding.
 */
public final class WebBrowserActivity extends BaseActivity<WebBrowserBinding> {
    @NonNull
    public static final Companion companion = new Companion();
    @NonNull
    public static final String TAG = WebBrowserActivity.class.getSimpleName();
    
    /**
     * Filled from the "source" extra, with -1 when the extra is absent; Companion.open always
     * writes 1.
     */
    public int source = -1;
    /**
     * Set from the launching intent and read by onCreateOptionsMenu to decide whether the share
     * menu is inflated. Following an in-page http(s) link switches it off.
     */
    public boolean shareable = false;
    /**
     * When true, every http(s) link the page follows starts a new instance of this activity
     * instead of loading in this WebView.
     */
    public boolean openInNewActivity = false;

    /**
     * The string fields below, like url and title, can become null in initData because
     * getStringExtra returns null for a missing extra.
     */
    @Nullable
    public String shareTitle = "";
    @Nullable
    public String shareUrl = "";
    @Nullable
    public String shareImageUrl = "";
    @Nullable
    public String summary = "";
    @Nullable
    public String url = "";
    @Nullable
    public String title = "";
    
    /**
     * Pending answer for the single-Uri file chooser methods; handleChooserResult delivers a Uri
     * or null and then clears it.
     */
    @Nullable
    public ValueCallback<Uri> filePathCallback;
    /**
     * Pending answer for onShowFileChooser. WebView expects exactly one onReceiveValue per
     * request, after which the field is cleared.
     */
    @Nullable
    public ValueCallback<Uri[]> filePathCallbackArray;
    
    /**
     * Absolute path of the temp file the camera was told to write into. handleChooserResult reads
     * it back when the chooser returns no data Uri.
     */
    @NonNull
    public String cameraImagePath = "";

    /**
     * The static open overloads forward to the matching Companion method, so Java callers can
     * start the page without going through the companion field.
     */
    @JvmStatic
    @JvmOverloads
    public static final void open(@NonNull Context context) {
        companion.open(context);
    }

    @JvmStatic
    @JvmOverloads
    public static final void open(@NonNull Context context, @NonNull String url) {
        companion.open(context, url);
    }

    @JvmStatic
    @JvmOverloads
    public static final void open(@NonNull Context context, @NonNull String url, @NonNull String title) {
        companion.open(context, url, title);
    }

    @JvmStatic
    @JvmOverloads
    public static final void open(@NonNull Context context, @NonNull String url, @NonNull String title, boolean openInNewActivity) {
        companion.open(context, url, title, openInNewActivity);
    }

    @JvmStatic
    @JvmOverloads
    public static final void open(@NonNull Context context, @NonNull String url, @NonNull String title, boolean openInNewActivity,
                                  @NonNull String shareImageUrl) {
        companion.open(context, url, title, openInNewActivity, shareImageUrl);
    }

    @JvmStatic
    @JvmOverloads
    public static final void open(@NonNull Context context, @NonNull String url, @NonNull String title, boolean openInNewActivity,
                                  @NonNull String shareImageUrl, @NonNull String summary) {
        companion.open(context, url, title, openInNewActivity, shareImageUrl, summary);
    }

    @JvmStatic
    @JvmOverloads
    public static final void open(@NonNull Context context, @NonNull String url, @NonNull String title, boolean openInNewActivity,
                                  @NonNull String shareImageUrl, @NonNull String summary, @NonNull String shareUrl) {
        companion.open(context, url, title, openInNewActivity, shareImageUrl, summary, shareUrl);
    }

    /**
     * These static accessors let the anonymous clients and JsBridge read and write instance state.
     */
    public static final boolean isOpenInNewActivity(WebBrowserActivity activity) {
        return activity.openInNewActivity;
    }

    public static final String getSummary(WebBrowserActivity activity) {
        return activity.summary;
    }

    public static final WebBrowserBinding getBinding(WebBrowserActivity activity) {
        return activity.getViewBinding();
    }

    public static final void setShareable(WebBrowserActivity activity, boolean shareable) {
        activity.shareable = shareable;
    }

    public static final void setSummary(WebBrowserActivity activity, String summary) {
        activity.summary = summary;
    }

    /**
     * Copies launch extras into fields. An exception while reading them finishes the activity
     * rather than leaving a half-configured page.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Every key read here must match the key written in Companion.open, including the
                // spelling of the summary key.
                openInNewActivity = intent.getBooleanExtra("open_new_activity", false);
                source = intent.getIntExtra("source", -1);
                url = intent.getStringExtra("url");
                title = intent.getStringExtra("title");
                shareable = intent.getBooleanExtra("shareable", false);
                
                // Share data is read only when sharing is on, and the share URL falls back to the
                // page URL. invalidateOptionsMenu makes onCreateOptionsMenu run again so the share
                // item appears.
                if (shareable) {
                    shareUrl = intent.getStringExtra("shareUrl");
                    if (shareUrl == null) shareUrl = url;
                    
                    shareTitle = title;
                    shareImageUrl = intent.getStringExtra("imageUrl");
                    summary = intent.getStringExtra("summmary");
                    invalidateOptionsMenu();
                }

                // URLs shorter than 5 characters finish the activity. finish does not return from
                // this method, so the title logic below still runs.
                if (url == null || url.length() < 5) {
                    finish();
                } else {
                    if (url != null && !StringsKt.startsWith(url, "http://", false) && !StringsKt.startsWith(url, "https://", false)) {
                        url = "http://" + url;
                    }
                    url = BaseApiClient.serverUrl(url);
                }

                // A title of two characters or fewer, or the hideTitle extra, leaves the toolbar
                // title empty. An empty toolbar title is what lets onReceivedTitle show the
                // document title later; for example "ab" is dropped and the page's own title
                // replaces it when hideTitle is false.
                if (title == null || title.length() <= 2 || intent.getBooleanExtra("hideTitle", false)) {
                    ActionBar supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setTitle("");
                    }
                } else {
                    ActionBar supportActionBar2 = getSupportActionBar();
                    if (supportActionBar2 != null) {
                        supportActionBar2.setTitle(title);
                    }
                }
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Turns on the toolbar title and the up arrow on top of the base toolbar setup.
     */
    @Override
    public void initToolbar() {
        super.initToolbar();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
        }

        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Applies WebView settings and installs the chrome client, page client and download listener,
     * then loads the URL prepared by initData.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // Cookies are accepted, and third-party ones are enabled further down, so pages keep their
        // sessions across requests.
        if (!CookieManager.getInstance().acceptCookie()) {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        
        WebView webView = getViewBinding().webView;
        
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        // Text zoom is fixed at 100 percent so the system font size does not rescale page text.
        // With zoom support and built-in controls off, pages cannot be pinch-zoomed either.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Exposes JsBridge to page scripts as the global object named "comments"; only its methods
        // marked @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new JsBridge(), "comments");

        hideZoomControls(getViewBinding().webView);
        
        CookieManager.getInstance().setAcceptThirdPartyCookies(getViewBinding().webView, true);
        
        // Progress values from onProgressChanged are percentages, so the bar maximum is 100.
        getViewBinding().progressBar.setMax(100);
        
        webView.setWebChromeClient(new WebChromeClient() {
            // The three methods below take the single-Uri callback. Each stores it in
            // filePathCallback so that handleChooserResult answers it after the chooser closes.
            public void openFileChooserLegacy(@Nullable ValueCallback<Uri> valueCallback) {
                filePathCallback = valueCallback;
                WebBrowserActivity.this.openFileChooser();
            }

            public void openFileChooserWithType(@Nullable ValueCallback<Uri> uploadMsg, @NonNull String acceptType) {
                Intrinsics.checkNotNullParameter(acceptType, "acceptType");
                filePathCallback = uploadMsg;
                WebBrowserActivity.this.openFileChooser();
            }

            public void openFileChooserWithCapture(@Nullable ValueCallback<Uri> uploadMsg, @NonNull String acceptType, @NonNull String capture) {
                Intrinsics.checkNotNullParameter(acceptType, "acceptType");
                Intrinsics.checkNotNullParameter(capture, "capture");
                filePathCallback = uploadMsg;
                WebBrowserActivity.this.openFileChooser();
            }

            // Stores the multi-Uri callback and opens the chooser. Returning true tells WebView
            // that this activity will call the callback itself, which handleChooserResult and
            // handleFileChooserResult do on every outcome.
            @Override
            public boolean onShowFileChooser(@NonNull WebView webView, @Nullable ValueCallback<Uri[]> valueCallback, @NonNull WebChromeClient.FileChooserParams fileChooserParams) {
                Intrinsics.checkNotNullParameter(webView, "webView");
                Intrinsics.checkNotNullParameter(fileChooserParams, "fileChooserParams");
                filePathCallbackArray = valueCallback;
                WebBrowserActivity.this.openFileChooser();
                return true;
            }

            // A non-empty alert becomes a long toast instead of a dialog; an empty message falls
            // back to WebView's default handling.
            @Override
            public boolean onJsAlert(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(message, "message");
                Intrinsics.checkNotNullParameter(result, "result");
                
                if (TextUtils.isEmpty(message)) {
                    return super.onJsAlert(view, url, message, result);
                }
                
                WebBrowserActivity activity = WebBrowserActivity.this;
                activity.runOnUiThread(() -> showToast(activity, message));
                // Confirming right away releases the page script that is blocked on the alert.
                // Without it the page would wait for an answer that no dialog will give.
                result.confirm();
                return true;
            }

            // Fills the toolbar title from the page only while the toolbar title is still empty
            // and hideTitle was not set, so a caller-supplied title always wins.
            @Override
            public void onReceivedTitle(@NonNull WebView view, @NonNull String title) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(title, "title");
                
                ActionBar supportActionBar = WebBrowserActivity.this.getSupportActionBar();
                CharSequence customtitle = null;
                if (supportActionBar != null) {
                    customtitle = supportActionBar.getTitle();
                }
                
                if ((customtitle == null || customtitle.length() == 0) && 
                    WebBrowserActivity.this.getIntent() != null && 
                    !WebBrowserActivity.this.getIntent().getBooleanExtra("hideTitle", false)) {
                    
                    ActionBar supportActionBar2 = WebBrowserActivity.this.getSupportActionBar();
                    if (supportActionBar2 != null) {
                        supportActionBar2.setTitle(title);
                    }
                }
                
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(@NonNull WebView view, int newProgress) {
                Intrinsics.checkNotNullParameter(view, "view");
                try {
                    // Progress from 1 to 99 shows the bar and moves it, so 40 shows it at 40 of
                    // 100; 0 and 100 hide it. Failures while touching the binding are ignored.
                    if (newProgress > 0 && newProgress < 100) {
                        getBinding(WebBrowserActivity.this).progressBar.setVisibility(View.VISIBLE);
                        getBinding(WebBrowserActivity.this).progressBar.setProgress(newProgress);
                    } else {
                        getBinding(WebBrowserActivity.this).progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                super.onProgressChanged(view, newProgress);
            }

            public static final void showToast(WebBrowserActivity activity, String message) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                Intrinsics.checkNotNullParameter(message, "message");
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(@NonNull WebView view, @NonNull String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                try {
                    // Finishing a page hides the bar even if the last progress report was below
                    // 100.
                    getBinding(WebBrowserActivity.this).progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                super.onPageFinished(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request, @Nullable WebResourceError webResourceError) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                super.onReceivedError(view, request, webResourceError);
                // Acts only on errors that carry a description: it shows the progress bar, and for
                // descriptions containing "404" or "501" it also sets the WebView visible.
                if (webResourceError != null && !TextUtils.isEmpty(webResourceError.getDescription().toString())) {
                    getBinding(WebBrowserActivity.this).progressBar.setVisibility(View.VISIBLE);
                    if (StringsKt.contains(webResourceError.getDescription().toString(), "404", false) || 
                        StringsKt.contains(webResourceError.getDescription().toString(), "501", false)) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Routes navigation by scheme. Returning true means this method handled the URL and
            // the WebView loads nothing; returning the super result lets the WebView load the URL
            // in place.
            @Override
            @kotlin.Deprecated(message = "Deprecated in Java")
            public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String str) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                
                Logger.print(TAG + ", @shouldOverrideUrlLoading, url=" + str);
                
                if (TextUtils.isEmpty(str)) {
                    return super.shouldOverrideUrlLoading(view, str);
                }
                
                // App-store links are handed to BrowserUtils.openUrl, and this page then closes.
                if (StringsKt.startsWith(str, "market://", false)) {
                    BrowserUtils.openUrl(view.getContext(), str);
                    WebBrowserActivity.this.finish();
                    return true;
                }
                
                if (StringsKt.startsWith(str, "http://", false) || StringsKt.startsWith(str, "https://", false)) {
                    // In open-in-new-activity mode, every http(s) link starts another instance
                    // through openWithDefaults with mask 112. That mask blanks the image, summary
                    // and share URL, so the new page has sharing off, and its empty title sets
                    // hideTitle.
                    if (isOpenInNewActivity(WebBrowserActivity.this)) {
                        Companion companion = WebBrowserActivity.companion;
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                        Companion.openWithDefaults(companion, context, str, "", true, null, null, null, 112, null);
                        return true;
                    }
                    
                    // Following an in-page link drops sharing, and supportInvalidateOptionsMenu
                    // rebuilds the menu without the share item.
                    setShareable(WebBrowserActivity.this, false);
                    WebBrowserActivity.this.supportInvalidateOptionsMenu();
                    
                    // Lowercasing with Locale.ROOT makes the check independent of the device
                    // locale, so "FILE.APK" matches the same way as "file.apk".
                    Locale root = Locale.ROOT;
                    Intrinsics.checkNotNullExpressionValue(root, "ROOT");
                    String lowerUrl = str.toLowerCase(root);
                    Intrinsics.checkNotNullExpressionValue(lowerUrl, "toLowerCase(...)");
                    
                    // Only URLs that end in ".apk" or contain ".apk?v=" reach the code below;
                    // every other http(s) link loads in this WebView.
                    if (!StringsKt.endsWith(lowerUrl, ".apk", false)) {
                        Intrinsics.checkNotNullExpressionValue(root, "ROOT");
                        String lowerUrl2 = str.toLowerCase(root);
                        Intrinsics.checkNotNullExpressionValue(lowerUrl2, "toLowerCase(...)");
                        
                        if (!StringsKt.contains(lowerUrl2, ".apk?v=", false)) {
                            return super.shouldOverrideUrlLoading(view, str);
                        }
                    }
                    
                    // An APK link opens in a new instance of this activity, with the same defaults
                    // as the open-in-new-activity case above.
                    Companion companion2 = WebBrowserActivity.companion;
                    Context context2 = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
                    Companion.openWithDefaults(companion2, context2, str, "", true, null, null, null, 112, null);
                    return true;
                }
                
                return super.shouldOverrideUrlLoading(view, str);
            }
        });

        // Downloads are only logged through logDownloadParams; nothing is fetched here.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> 
            logDownloadParams(url, userAgent, contentDisposition, mimetype, contentLength)
        );

        // url is null when the extra was missing, and in that case nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public final class JsBridge {
        /**
         * 调起本地浏览器打开
         */
        @JavascriptInterface
        public final void openInBrowser(@Nullable String url) {
            // A null URL from the page is ignored.
            if (url != null) {
                BrowserUtils.openUrl(WebBrowserActivity.this, url);
            }
        }

        /**
         * 仍然内嵌打开
         */
        @JavascriptInterface
        public final void openInWebView(@Nullable String url) {
            if (url != null) {
                // JS 接口在后台线程回调，WebView 只能在主线程操作
                runOnUiThread(() -> getBinding(WebBrowserActivity.this).webView.loadUrl(url));
            }
        }

        /**
         * 分享到对应平台
         */
        @JavascriptInterface
        public final void shareTo(@NonNull String platform) {
            Intrinsics.checkNotNullParameter(platform, "platform");
            
            WebBrowserActivity activity = WebBrowserActivity.this;
            String formattedSummary = getSummary(activity);
            // A summary longer than 70 characters is cut to 70 and gets "..." appended, so 100
            // characters become 73; null becomes empty. The result is written back to the
            // activity's summary field.
            if (formattedSummary != null) {
                if (formattedSummary.length() > 70) {
                    formattedSummary = formattedSummary.substring(0, 70);
                    formattedSummary = formattedSummary + "...";
                }
            } else {
                formattedSummary = "";
            }
            setSummary(activity, formattedSummary);
            
            // Platform names are matched as exact strings; a name that matches no case does
            // nothing.
            switch (platform) {
                case "wx_timeline":
                    // 微信朋友圈：
                    break;
                    
                case "wx_appmsg":
                    // 微信好友
                    break;
                    
                default:
                    break;
            }
        }

        /**
         * 外部jsb，需要处理的是 ui 类型的操作，在h5主动调起后，需要知道当前的 native 如何他的白天、黑夜模式的？方便让前端同步做对应的适配。
         */
        @JavascriptInterface
        public final int themeModeCallNative() {
            // Returns ThemeUtils' mode value for this activity so the page can match day or night
            // styling; onConfigurationChanged pushes later changes through themeModeCallJs.
            return ThemeUtils.getThemeMode(WebBrowserActivity.this);
        }

        @JavascriptInterface
        public final void readSourceText(@NonNull String url) {
            Intrinsics.checkNotNullParameter(url, "url");
        }
    }

    /**
     * Looks up WebView's private zoom-buttons controller field by reflection and replaces it with
     * a controller whose controls are hidden. Any reflection failure is swallowed, and the WebView
     * then keeps its own controller.
     */
    public final void hideZoomControls(WebView webView) {
        try {
            Field declaredField = WebView.class.getDeclaredField("mZoomButtonsController");
            declaredField.setAccessible(true);
            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(webView);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);
            declaredField.set(webView, zoomButtonsController);
        } catch (Exception e) {
        }
    }
    
    /**
     * Logs the URL, user agent, content disposition and MIME type under one tag.
     * Intrinsics.checkNotNull throws as soon as one of them is null, so the values after it are
     * not logged.
     */
    public static final void logDownloadParams(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intrinsics.checkNotNull(url);
        Logger.log(TAG + "@,DownloadListener", url);
        Intrinsics.checkNotNull(userAgent);
        Logger.log(TAG + "@,DownloadListener", userAgent);
        Intrinsics.checkNotNull(contentDisposition);
        Logger.log(TAG + "@,DownloadListener", contentDisposition);
        Intrinsics.checkNotNull(mimetype);
        Logger.log(TAG + "@,DownloadListener", mimetype);
    }

    @Override
    @NonNull
    public String getClassName() {
        return TAG;
    }

    @Override
    @NonNull
    public WebBrowserBinding initBinding() {
        WebBrowserBinding binding = WebBrowserBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        return binding;
    }

    @Override
    public boolean needBackPressed() {
        return true;
    }

    /**
     * Back steps through the WebView history first and closes the activity only when there is no
     * earlier page.
     */
    @Override
    public void handleBackPressed() {
        super.handleBackPressed();
        if (getViewBinding().webView.canGoBack()) {
            getViewBinding().webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The share menu is inflated only while shareable is true. Code that changes shareable
     * invalidates the menu so that this method runs again.
     */
    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        if (shareable) {
            getMenuInflater().inflate(R.menu.menu_web_browser, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.action_share) {
            // Applies the same 70-character cut as JsBridge.shareTo and stores the result back, so
            // later shares reuse the shortened text.
            String formattedSummary = summary;
            if (formattedSummary != null) {
                if (formattedSummary.length() > 70) {
                    formattedSummary = formattedSummary.substring(0, 70);
                    formattedSummary = formattedSummary + "...";
                }
            } else {
                formattedSummary = "";
            }
            this.summary = formattedSummary;
            // The shared text is the summary followed directly by the share URL with no separator,
            // so summary "Hi" and URL "u" give "Hiu".
            ShareUtils.share(this, shareTitle, formattedSummary, formattedSummary + shareUrl);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds an "Image Chooser" that offers gallery images alongside a camera capture. It launches
     * through activityResultLauncher, so the answer arrives in handleChooserResult.
     */
    public final void openFileChooser() {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        ComponentName resolveActivity = cameraIntent.resolveActivity(getPackageManager());
        
        // The camera output file is prepared only when some app can handle the capture intent.
        if (resolveActivity != null) {
            Intrinsics.checkNotNull(resolveActivity);
            
            File imageFile = null;
            try {
                // The timestamp only makes the temp file name readable. If formatting fails,
                // createTempFile still adds its own unique part to the name.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String format = "";
                try {
                    format = dateFormat.format(new Date(System.currentTimeMillis()));
                } catch (Exception e) {
                }

                // The file goes into the app's external Pictures directory. A failure is logged,
                // and imageFile then stays null, so the camera gets no output Uri.
                imageFile = File.createTempFile("img_" + format + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            } catch (Exception e2) {
                Logger.logError(TAG, "Image file creation failed", e2);
            }

            if (imageFile != null) {
                String imagePath = imageFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(imagePath, "getAbsolutePath(...)");
                this.cameraImagePath = imagePath;
                // The camera receives a FileProvider content Uri for the file, while
                // cameraImagePath keeps the plain path for the fallback in handleChooserResult.
                cameraIntent.putExtra("output", FileProvider.getUriForFile(this, "com.kkj.battery.fileprovider", imageFile));
            }
        }

        Intent fileIntent = new Intent("android.intent.action.GET_CONTENT");
        fileIntent.addCategory("android.intent.category.OPENABLE");
        fileIntent.setType("image/*");
        
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", fileIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        // The camera intent is offered as an extra entry beside the pickers that match fileIntent.
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) new Intent[]{cameraIntent});

        activityResultLauncher.launch(chooserIntent);
    }

    /**
     * Answers the multi-Uri callback. With no intent it uses the camera Uri; with an intent it
     * collects the ClipData items, and a data string, when present, replaces that list with its
     * single Uri.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileChooserResult(Intent intent, Uri cameraImageUri) {
        Uri[] results = null;
        if (intent == null) {
            if (cameraImageUri != null) {
                results = new Uri[]{cameraImageUri};
            }
        } else {
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                // For example, three selected images give an array of three Uris in ClipData
                // order.
                int count = clipData.getItemCount();
                results = new Uri[count];
                for (int i = 0; i < count; i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }

            String dataString = intent.getDataString();
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
            // A camera that answers with an empty intent saved its picture to cameraImageUri.
            if (results == null && cameraImageUri != null) {
                results = new Uri[]{cameraImageUri};
            }
        }

        // The page's chooser always gets an answer (null: nothing chosen), or WebView opens no
        // other.
        if (this.filePathCallbackArray != null) {
            this.filePathCallbackArray.onReceiveValue(results);
        }
        
        this.filePathCallbackArray = null;
    }

    /**
     * Receives every chooser result. On RESULT_OK it picks the data Uri, or else the camera file
     * if that file exists, and hands it to whichever callback is pending, preferring the multi-Uri
     * one. On any other result both callbacks get null and are cleared, so the page can open a
     * chooser again.
     */
    public static final void handleChooserResult(WebBrowserActivity activity, ActivityResult result) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            Uri resultUri;
            // A null intent, or an intent without a data Uri, means the camera wrote into
            // cameraImagePath; if that file is missing, the result is null.
            if (data == null || (resultUri = data.getData()) == null) {
                // 没有返回数据时，取拍照保存的图片
                String imagePath = activity.cameraImagePath;
                if (new File(imagePath).exists()) {
                    resultUri = Uri.fromFile(new File(imagePath));
                } else {
                    resultUri = null;
                }
            }
            if (activity.filePathCallbackArray != null) {
                // The intent is passed on as well, so multi-select ClipData still reaches the
                // page, and resultUri serves as the fallback when the intent is null.
                activity.handleFileChooserResult(result.getData(), resultUri);
                return;
            }
            // The single-Uri callback gets one Uri, or null when neither a data Uri nor a camera
            // file exists.
            ValueCallback<Uri> callback = activity.filePathCallback;
            if (callback != null) {
                callback.onReceiveValue(resultUri);
                activity.filePathCallback = null;
            }
        } else {
            ValueCallback<Uri[]> callbackArray = activity.filePathCallbackArray;
            if (callbackArray != null) {
                callbackArray.onReceiveValue(null);
                activity.filePathCallbackArray = null;
            }
            ValueCallback<Uri> callback = activity.filePathCallback;
            if (callback != null) {
                callback.onReceiveValue(null);
                activity.filePathCallback = null;
            }
        }
    }
    
    /**
     * Registered in a field initializer, so the launcher exists before the activity starts, which
     * registerForActivityResult requires.
     */
    @NonNull
    public final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), 
        result -> handleChooserResult(this, result)
    );

    /**
     * Switches the window to full screen in landscape and forces it out of full screen in
     * portrait. A night-mode change is passed to the page through themeModeCallJs, 1 for day and 2
     * for night; an undefined night mode sends nothing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
                
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
        
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                getViewBinding().webView.loadUrl("javascript:themeModeCallJs(1)");
                break;
                
            case Configuration.UI_MODE_NIGHT_YES:
                getViewBinding().webView.loadUrl("javascript:themeModeCallJs(2)");
                break;
        }
    }

    /**
     * Builds launch intents. Every open overload ends in the seven-argument open, which writes all
     * the extras.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The shorter overloads fill in the missing arguments through openWithDefaults and its bit
         * mask.
         */
        @JvmStatic
        @JvmOverloads
        public final void open(@NonNull Context context) {
            openWithDefaults(this, context, null, null, false, null, null, null, 126, null);
        }

        @JvmStatic
        @JvmOverloads
        public final void open(@NonNull Context context, @NonNull String url) {
            openWithDefaults(this, context, url, null, false, null, null, null, 124, null);
        }

        @JvmStatic
        @JvmOverloads
        public final void open(@NonNull Context context, @NonNull String url, @NonNull String title) {
            openWithDefaults(this, context, url, title, false, null, null, null, 120, null);
        }

        @JvmStatic
        @JvmOverloads
        public final void open(@NonNull Context context, @NonNull String url, @NonNull String title, boolean openInNewActivity) {
            openWithDefaults(this, context, url, title, openInNewActivity, null, null, null, 112, null);
        }

        @JvmStatic
        @JvmOverloads
        public final void open(@NonNull Context context, @NonNull String url, @NonNull String title, boolean openInNewActivity, @NonNull String shareImageUrl) {
            openWithDefaults(this, context, url, title, openInNewActivity, shareImageUrl, null, null, 96, null);
        }

        @JvmStatic
        @JvmOverloads
        public final void open(@NonNull Context context, @NonNull String url, @NonNull String title, boolean openInNewActivity, 
                               @NonNull String shareImageUrl, @NonNull String summary) {
            openWithDefaults(this, context, url, title, openInNewActivity, shareImageUrl, summary, null, 64, null);
        }

        @JvmStatic
        @JvmOverloads
        public final void open(@NonNull Context context, @NonNull String url, @NonNull String title, boolean openInNewActivity, 
                               @NonNull String shareImageUrl, @NonNull String summary, @NonNull String shareUrl) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(shareImageUrl, "imageUrl");
            Intrinsics.checkNotNullParameter(summary, "summary");
            Intrinsics.checkNotNullParameter(shareUrl, "shareUrl");
            
            Logger.log(TAG, "@openURL: " + url);
            
            // shareable is true exactly when shareUrl is non-empty, and hideTitle exactly when
            // title is empty. For example, an empty title with share URL "u" gives a page with a
            // share item that shows the document's own title. FLAG_ACTIVITY_NEW_TASK lets a
            // context that is not an activity start this activity.
            Intent intent = new Intent(context, WebBrowserActivity.class)
                    .putExtra("source", 1)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("shareable", shareUrl.length() > 0)
                    .putExtra("imageUrl", shareImageUrl)
                    .putExtra("summmary", summary)
                    .putExtra("hideTitle", title.length() == 0)
                    .putExtra("shareUrl", shareUrl)
                    .putExtra("open_new_activity", openInNewActivity)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    
            context.startActivity(intent);
        }

        /**
         * Each mask bit replaces one argument before the full open is called: 2 sets url to "", 4
         * sets title to "", 8 forces openInNewActivity to true, 16 sets the image to "", 32 sets
         * the summary to "" and 64 sets the share URL to "". For example, 112 is 16+32+64, so the
         * image, summary and share URL become "" while url, title and the flag pass through. The
         * last parameter is ignored.
         */
        public static void openWithDefaults(Companion companion, Context context, String url, String title, boolean openInNewActivity,
                String shareImageUrl, String summary, String shareUrl, int mask, Object obj) {
            companion.open(context, (mask & 2) != 0 ? "" : url, (mask & 4) != 0 ? "" : title, (mask & 8) != 0 ? true : openInNewActivity,
                    (mask & 16) != 0 ? "" : shareImageUrl, (mask & 32) != 0 ? "" : summary, (mask & 64) != 0 ? "" : shareUrl);
        }
    }
}
