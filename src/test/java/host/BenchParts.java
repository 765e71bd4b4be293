/*
 * Acts as the display and media side of a device for screens under test. Device calls accept with
 * the milliseconds that passed, and each call walks the foreground activity's views. Elapsed time
 * is turned into whole vsync frames, with the remainder carried to the next call. GL renderers and
 * texture listeners are read by reflection, given a surface once, then one callback per frame;
 * texture frames come only while some created MediaPlayer is playing. The constructor hooks
 * Robolectric's media shadows so a clip's length comes from its MP4 header. WebViews get pages
 * fetched from battery.server, and bridge URLs are answered from the last fetched page.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.LongConsumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part for the benchmark screens, called as time passes (Device registers it):
 * <ul>
 *   <li>a GLSurfaceView's renderer gets its surface, then a frame each vsync;</li>
 *   <li>a TextureView gets its surface and, while a MediaPlayer plays, a frame each vsync; a
 *       MediaPlayer plays a clip given by file descriptor for the length its MP4 header gives;</li>
 *   <li>a WebView loads its pages from the app-server stand-in (system property battery.server;
 *       the URL's host is replaced by it): page-start and page-finish callbacks, back through its
 *       history, and a {@code javascript:window.NAME.METHOD(document...innerHTML)} URL calls
 *       that bridge with the page's HTML, on a thread of its own as the JS bridge does.</li>
 * </ul>
 */
public final class BenchParts implements LongConsumer {
    /**
     * One frame per 16 ms, a little over 60 a second.
     */
    static final long VSYNC_MS = 16;
    /**
     * The groups are the bridge object's name, its method and the argument text; the leading
     * "window." and the trailing semicolon are optional.
     */
    private static final Pattern BRIDGE_CALL = Pattern.compile("javascript:(?:window\\.)?(\\w+)\\.(\\w+)\\((.*)\\);?");

    private final Supplier<Activity> foreground;
    /**
     * Weak keys let views of finished activities drop out. A key present with a null value marks a
     * GL view whose surface callbacks have already run.
     */
    private final Map<View, SurfaceTexture> surfaces = new WeakHashMap<>();
    private final Map<WebView, String> pageHtml = new WeakHashMap<>();
    /**
     * The goBack count last seen for each WebView, so new back presses can be noticed.
     */
    private final Map<WebView, Integer> backs = new WeakHashMap<>();
    /**
     * Every MediaPlayer created after construction, released ones included; textureFrames skips
     * those that throw.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private long sinceFrame;

    public BenchParts(Supplier<Activity> foreground) {
        this.foreground = foreground;
        // an asset's descriptor: its data source names the clip's length (ms), read from its header
        DataSource.setFileDescriptorTransform((fd, offset) -> "mp4:" + mp4DurationMs(fd, offset) + ":" + fd + "@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            Matcher m = Pattern.compile("mp4:(\\d+):.*").matcher(ReflectionHelpers.<String>getField(ds, "dataSource"));
            // A data source of any other form gets no media info (null); a length of 12000 gives
            // MediaInfo(12000, 0).
            return m.matches() ? new ShadowMediaPlayer.MediaInfo(Integer.parseInt(m.group(1)), 0) : null;
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Override
    public void accept(long ms) {
        Activity a = foreground.get();
        // With no foreground window there are no frames, and the elapsed time is dropped rather
        // than carried, because sinceFrame is only updated past this check.
        if (a == null || a.getWindow() == null) {
            return;
        }
        sinceFrame += ms;
        // Called with 50 ms, this gives 3 frames with 2 ms carried over; the carry builds up so
        // that every eighth call gets 4 (14 + 50 = 64).
        int frames = (int) (sinceFrame / VSYNC_MS);
        sinceFrame %= VSYNC_MS;
        // All views are collected first and then visited, so a callback that changes the hierarchy
        // does not disturb the walk.
        List<View> views = new ArrayList<>();
        collect(a.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof GLSurfaceView) {
                glFrames((GLSurfaceView) v, frames);
            } else if (v instanceof TextureView) {
                textureFrames((TextureView) v, frames);
            } else if (v instanceof WebView) {
                web((WebView) v);
            }
        }
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        // A WebView's own children are not walked; only the WebView itself is handled.
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    // ---- GL --------------------------------------------------------------------------------------

    private void glFrames(GLSurfaceView view, int frames) {
        // The renderer given to setRenderer is read from the private mRenderer field, and its
        // callbacks are made on this thread.
        GLSurfaceView.Renderer r = ReflectionHelpers.getField(view, "mRenderer");
        // A view that is detached or not yet laid out (width 0) gets nothing now, and gets its
        // surface callbacks on a later call once it is ready.
        if (r == null || !view.isAttachedToWindow() || view.getWidth() == 0) {
            return;
        }
        // A GL10 whose every call returns null, so the renderer's GL calls have no effect.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, args) -> null);
        // Created and changed are sent once per view, in that order, before any onDrawFrame.
        if (!surfaces.containsKey(view)) {
            surfaces.put(view, null);
            r.onSurfaceCreated(gl, new EGLConfig() {
            });
            r.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        }
        for (int i = 0; i < frames; i++) {
            r.onDrawFrame(gl);
        }
    }

    // ---- video -----------------------------------------------------------------------------------

    private void textureFrames(TextureView view, int frames) {
        // The listener set by setSurfaceTextureListener, read from its private field.
        TextureView.SurfaceTextureListener l = ReflectionHelpers.getField(view, "mListener");
        if (l == null || !view.isAttachedToWindow() || view.getWidth() == 0) {
            return;
        }
        // The first visit only creates the surface and reports it available; frames start on the
        // next call.
        SurfaceTexture st = surfaces.get(view);
        if (st == null) {
            st = new SurfaceTexture(0);
            surfaces.put(view, st);
            l.onSurfaceTextureAvailable(st, view.getWidth(), view.getHeight());
            return;
        }
        boolean playing = false;
        // Any playing player is enough: frames are not tied to the player that draws on a given
        // view.
        for (MediaPlayer p : players) {
            try {
                playing |= p.isPlaying();
            } catch (IllegalStateException released) {
                // a released player plays nothing
            }
        }
        for (int i = 0; playing && i < frames; i++) {
            l.onSurfaceTextureUpdated(st);
        }
    }

    /** The length in ms an MP4's movie header (mvhd) gives, or 0 when it has none. */
    static int mp4DurationMs(java.io.FileDescriptor fd, long offset) {
        try {
            // At most the first 1 MiB after the offset is read, so an mvhd box further in gives 0.
            ByteBuffer b = ByteBuffer.allocate(1 << 20);
            new FileInputStream(fd).getChannel().read(b, offset);
            byte[] d = b.array();
            // i + 40 < position keeps the 4-byte tag and the 36 header bytes after it inside what
            // was read.
            for (int i = 0; i + 40 < b.position(); i++) {
                if (d[i] == 'm' && d[i + 1] == 'v' && d[i + 2] == 'h' && d[i + 3] == 'd') {
                    ByteBuffer h = ByteBuffer.wrap(d, i + 4, 36);
                    boolean v1 = h.get() == 1;
                    // A version byte and 3 flag bytes come first; version 1 then has 8-byte
                    // creation and modification times (16 bytes), version 0 has 4-byte ones (8
                    // bytes).
                    h.position(h.position() + 3 + (v1 ? 16 : 8));
                    long scale = h.getInt() & 0xFFFFFFFFL;
                    // The timescale is units per second. Version 1 has an 8-byte duration, version
                    // 0 an unsigned 4-byte one.
                    long duration = v1 ? h.getLong() : h.getInt() & 0xFFFFFFFFL;
                    // A timescale of 600 with a duration of 7200 gives 7200 × 1000 / 600 = 12000
                    // ms; a zero timescale gives 0 instead of a division by zero.
                    return scale == 0 ? 0 : (int) (duration * 1000 / scale);
                }
            }
        } catch (Exception e) {
            // unreadable: no length
        }
        return 0;
    }

    // ---- web -------------------------------------------------------------------------------------

    private void web(WebView view) {
        ShadowWebView sw = shadowOf(view);
        String url = sw.getLastLoadedUrl();
        if (url != null) {
            ReflectionHelpers.setField(sw, "lastUrl", null); // each loadUrl is seen once
            Matcher call = BRIDGE_CALL.matcher(url);
            // A javascript: URL that is not a bridge call, and any scheme other than http or
            // https, is ignored.
            if (call.matches()) {
                bridge(view, sw, call.group(1), call.group(2), call.group(3));
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // The URL goes into the shadow's history so a later goBack has an entry to return
                // to.
                sw.pushEntryToHistory(url);
                page(view, sw, url);
            }
        }
        // A higher goBack count reloads whatever getOriginalUrl gives now; several presses between
        // two ticks count as one reload.
        int b = sw.getGoBackInvocations();
        if (b != backs.getOrDefault(view, 0)) {
            backs.put(view, b);
            page(view, sw, view.getOriginalUrl());
        }
    }

    private void page(WebView view, ShadowWebView sw, String url) {
        // The page is stored before the callbacks run, so a bridge call they trigger reads this
        // page's HTML.
        pageHtml.put(view, fetch(url));
        if (sw.getWebViewClient() != null) {
            // Started and finished are sent back to back, with no favicon.
            sw.getWebViewClient().onPageStarted(view, url, null);
            sw.getWebViewClient().onPageFinished(view, url);
        }
    }

    private void bridge(WebView view, ShadowWebView sw, String name, String method, String arg) {
        Object target = sw.getJavascriptInterface(name);
        if (target == null) {
            return;
        }
        String html = pageHtml.getOrDefault(view, "");
        // Case-insensitive, with dot matching newlines, so a page spread over many lines still
        // matches.
        Matcher inner = Pattern.compile("(?is)<html[^>]*>(.*)</html>").matcher(html);
        // Only an argument naming innerHTML gets the page: the text between the html tags, or the
        // whole text when there are none. Any other argument gives null.
        String value = arg.contains("innerHTML") ? (inner.find() ? inner.group(1) : html) : null;
        for (Method m : target.getClass().getMethods()) {
            // Only one-argument methods marked @JavascriptInterface are called, as a page could
            // reach no others.
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class) && m.getParameterCount() == 1) {
                // The call runs on its own JavaBridge thread and is joined at once, so the tick
                // returns only after the method has finished.
                Thread t = new Thread(() -> {
                    try {
                        m.invoke(target, value);
                    } catch (ReflectiveOperationException e) {
                        // A failure inside the method ends the bridge thread; Device's default
                        // uncaught handler then records it as the app's crash.
                        throw new IllegalStateException(e);
                    }
                }, "JavaBridge");
                t.start();
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** The page at this URL from the server stand-in, its host replaced by battery.server; "" when none. */
    static String fetch(String url) {
        String server = System.getProperty("battery.server");
        // Without battery.server there is no page, and the WebView keeps empty HTML.
        if (server == null || server.isEmpty()) {
            return "";
        }
        try {
            URI u = URI.create(url);
            String path = u.getRawPath() == null ? "" : u.getRawPath().replaceFirst("^/", "");
            URL target = new URL(server.replaceFirst("/?$", "/") + path + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery()));
            HttpURLConnection c = (HttpURLConnection) target.openConnection();
            // Responses of 400 and above still give their body, read from the error stream.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
