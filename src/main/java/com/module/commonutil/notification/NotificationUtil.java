/*
 * Creates the app's notification channels from the ChannelInfo constants, builds notifications
 * whose sound, vibration and light defaults follow a channel's priority and flags, and detects the
 * text color a notification title is drawn in. Detection builds a throwaway notification, turns
 * its RemoteViews into real views, and reads the color of the title TextView. If there is no title
 * view by id, it walks the view tree depth-first through traverseViews with a ViewVisitor. The
 * result is compared with black and cached in UserPreferences under barColorKey, so later
 * foreground calls can skip the work. The static notificationColor is shared state written by
 * NotificationColorFinder during that walk.
 */
package com.module.commonutil.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import app.util.Logger;
import app.util.UserPreferences;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Notification util: notification channels, notification building and
 * detection of the notification bar text color.
 */
public final class NotificationUtil {

    public static final String TAG = NotificationUtil.class.getSimpleName();

    /**
     * Cutoff for the Euclidean RGB distance computed in isSimilarColor; distances run from 0 to
     * about 441.7 (sqrt(3) × 255), so anything below 180 counts as close.
     */
    public static final double colorDistanceThreshold = 180.0;
    /**
     * Title text put on the probe notification in getNotificationColorInternal, so
     * NotificationColorFinder can recognise the title view by its text when the view lacks the
     * android.R.id.title id.
     */
    @NonNull
    public static final String dummyTitle = "dummy title";
    /**
     * Preference key caching the detection result: 0 means not yet detected, 1 means the title
     * color was far from black, 2 means it was near black.
     */
    @NonNull
    public static final String barColorKey = "keyNotificationBarColor";

    /**
     * Last color recorded by NotificationColorFinder; getNotificationColorInternal returns it
     * after a walk, so it keeps its previous value when no view matched.
     */
    public static int notificationColor;

    /**
     * Single instance through which the static methods reach the instance helpers such as
     * getNotificationColor and isSimilarColor.
     */
    @NonNull
    public static final NotificationUtil INSTANCE = new NotificationUtil();

    /**
     * Notification channel info
     */
    public enum ChannelInfo {
        // Low priority channel for battery testing
        Testing("Testing", "Test Notification", "Battery Testing", NotificationCompat.PRIORITY_LOW,
                false, false, false, NotificationCompat.VISIBILITY_PUBLIC),
        // Low priority channel for battery charging
        Charging("Charging", "Charging Notification", "Battery Charging", NotificationCompat.PRIORITY_LOW,
                false, false, false, NotificationCompat.VISIBILITY_PUBLIC),

        // High priority channel for Push Notifications
        Push("Push", "Push Notification", "Push News",
                NotificationCompat.PRIORITY_HIGH, true, true, true,
                NotificationCompat.VISIBILITY_PUBLIC);

        @NonNull
        private String channelId;
        @NonNull
        private String channelName;
        @NonNull
        private String channelDescription;
        /**
         * A NotificationCompat priority; it drives the builder priority, whether the sound default
         * is added, and the channel importance.
         */
        private int priority;
        private boolean mVibrationEnabled;
        private boolean mLights;
        private boolean mShowBadge;
        private int lockScreenVisibility;

        ChannelInfo(String channelId, String channelName, String channelDescription, int priority,
                boolean mVibrationEnabled, boolean mLights, boolean mShowBadge, int lockScreenVisibility) {
            this.channelId = channelId;
            this.channelName = channelName;
            this.channelDescription = channelDescription;
            this.priority = priority;
            this.mVibrationEnabled = mVibrationEnabled;
            this.mLights = mLights;
            this.mShowBadge = mShowBadge;
            this.lockScreenVisibility = lockScreenVisibility;
        }

        /**
         * Sets priority
         *
         * @param priority Notification priority level
         */
        public final void setPriority(int priority) {
            // Setters change the enum constant for the whole process. On Android O and later a
            // channel that already exists keeps its importance, so a new priority only reaches
            // notification builders.
            this.priority = priority;
        }

        @NonNull
        public final String getChannelId() {
            return channelId;
        }

        @NonNull
        public final String getChannelName() {
            return channelName;
        }

        @NonNull
        public final String getChannelDescription() {
            return channelDescription;
        }

        public final int getPriority() {
            return priority;
        }

        public final boolean getMVibrationEnabled() {
            return mVibrationEnabled;
        }

        public final boolean getMLights() {
            return mLights;
        }

        public final boolean getMShowBadge() {
            return mShowBadge;
        }

        public final int getLockScreenVisibility() {
            return lockScreenVisibility;
        }

        /**
         * Should vibrate
         *
         * @return true if notification vibration enabled else false
         */
        public final boolean shouldVibrate() {
            return mVibrationEnabled;
        }

        /**
         * Should show lights
         *
         * @return true if notification lights enabled else false
         */
        public final boolean shouldShowLights() {
            return mLights;
        }

        /**
         * Can show badge
         *
         * @return true if notification badge enabled else false
         */
        public final boolean canShowBadge() {
            return mShowBadge;
        }

        public final void setChannelId(@NonNull String channelId) {
            this.channelId = channelId;
        }

        public final void setChannelName(@NonNull String channelName) {
            this.channelName = channelName;
        }

        public final void setChannelDescription(@NonNull String channelDescription) {
            this.channelDescription = channelDescription;
        }

        public final void setMVibrationEnabled(boolean mVibrationEnabled) {
            this.mVibrationEnabled = mVibrationEnabled;
        }

        public final void setMLights(boolean mLights) {
            this.mLights = mLights;
        }

        public final void setMShowBadge(boolean mShowBadge) {
            this.mShowBadge = mShowBadge;
        }

        public final void setLockScreenVisibility(int lockScreenVisibility) {
            this.lockScreenVisibility = lockScreenVisibility;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        public final int getImportanceMapToPriority() {
            // Maps priority to importance by thresholds: MAX or HIGH gives IMPORTANCE_HIGH,
            // DEFAULT gives IMPORTANCE_DEFAULT, LOW gives IMPORTANCE_LOW, and MIN gives
            // IMPORTANCE_MIN. For example Testing (LOW) becomes IMPORTANCE_LOW and Push (HIGH)
            // becomes IMPORTANCE_HIGH.
            int priority = this.priority;
            if (priority >= NotificationCompat.PRIORITY_HIGH) {
                return NotificationManager.IMPORTANCE_HIGH;
            }
            if (priority >= NotificationCompat.PRIORITY_DEFAULT) {
                return NotificationManager.IMPORTANCE_DEFAULT;
            }
            if (priority >= NotificationCompat.PRIORITY_LOW) {
                return NotificationManager.IMPORTANCE_LOW;
            }
            return NotificationManager.IMPORTANCE_MIN;
        }
    }

    /**
     * Set notification color
     *
     * @param color
     */
    public static void setNotificationColor(int color) {
        // Written from whichever thread runs detection, including the thread started by
        // detectInBackground.
        notificationColor = color;
    }

    /**
     * Detects the notification bar color on a background thread.
     *
     * @param pContext
     */
    public static void detectInBackground(@NonNull Context pContext) {
        // Start a new thread to execute the blocking task
        new Thread(() -> detectNotificationBarColor(pContext, true)).start();
    }

    /**
     * Builds a Notification with the specified information.
     *
     * @param pContext
     * @param pChannelInfo Notification ChannelInfo
     * @param smallIcon
     * @param largeIconRes
     * @param title
     * @param text
     * @param intent
     * @param autoCancel
     */
    @Nullable
    public static Notification buildNotification(
            @NonNull Context pContext,
            @NonNull ChannelInfo pChannelInfo,
            int smallIcon,
            int largeIconRes,
            @Nullable CharSequence title,
            @Nullable CharSequence text,
            @Nullable PendingIntent intent,
            boolean autoCancel) {
        // The channel id only matters on Android O and later; earlier versions use the priority
        // and defaults set below. The large icon is decoded from largeIconRes on every call.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(pContext, pChannelInfo.getChannelId())
                .setSmallIcon(smallIcon).setLargeIcon(
                        BitmapFactory.decodeResource(
                                pContext.getResources(),
                                largeIconRes
                        )
                )
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(autoCancel)
                .setPriority(pChannelInfo.getPriority())
                .setVisibility(pChannelInfo.getLockScreenVisibility());

        // Defaults form a bitmask. A channel at PRIORITY_DEFAULT or higher gets sound, and
        // vibration and lights follow its flags. Push gives
        // DEFAULT_SOUND|DEFAULT_VIBRATE|DEFAULT_LIGHTS = 1|2|4 = 7, while Testing and Charging
        // (LOW, flags off) give 0, so setDefaults is not called.
        int defaults = 0;
        if (pChannelInfo.getPriority() >= NotificationCompat.PRIORITY_DEFAULT) {
            defaults = defaults | NotificationCompat.DEFAULT_SOUND;
        }
        if (pChannelInfo.shouldVibrate()) {
            defaults = defaults | NotificationCompat.DEFAULT_VIBRATE;
        }
        if (pChannelInfo.shouldShowLights()) {
            defaults = defaults | NotificationCompat.DEFAULT_LIGHTS;
        }
        if (defaults != 0) {
            mBuilder.setDefaults(defaults);
        }
        return mBuilder.build();
    }

    /**
     * Builds a Notification with the specified information without setContentText.
     *
     * @param pContext
     * @param pChannelInfo Notification ChannelInfo
     * @param smallIcon
     * @param largeIconRes
     * @param remoteViews
     * @param intent
     * @param autoCancel
     */
    @Nullable
    public static NotificationCompat.Builder buildNotificationBuilder(
            @NonNull Context pContext,
            @NonNull ChannelInfo pChannelInfo,
            int smallIcon,
            int largeIconRes,
            @Nullable RemoteViews remoteViews,
            @Nullable PendingIntent intent,
            boolean autoCancel) {
        // Same setup as buildNotification, but the content comes from remoteViews instead of a
        // title and text. The builder is returned unbuilt so the caller can add more before
        // build().
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(pContext, pChannelInfo.getChannelId())
                .setSmallIcon(smallIcon).setLargeIcon(
                        BitmapFactory.decodeResource(
                                pContext.getResources(),
                                largeIconRes
                        )
                )
                .setContent(remoteViews)
                .setContentIntent(intent)
                .setAutoCancel(autoCancel)
                .setPriority(pChannelInfo.getPriority())
                .setVisibility(pChannelInfo.getLockScreenVisibility());
        // Same defaults rule as in buildNotification.
        int defaults = 0;
        if (pChannelInfo.getPriority() >= NotificationCompat.PRIORITY_DEFAULT) {
            defaults = defaults | NotificationCompat.DEFAULT_SOUND;
        }
        if (pChannelInfo.shouldVibrate()) {
            defaults = defaults | NotificationCompat.DEFAULT_VIBRATE;
        }
        if (pChannelInfo.shouldShowLights()) {
            defaults = defaults | NotificationCompat.DEFAULT_LIGHTS;
        }
        if (defaults != 0) {
            mBuilder.setDefaults(defaults);
        }
        return mBuilder;
    }

    /**
     * Create notification channels
     */
    public static void createNotificationChannels(@NonNull Context pContext) {
        // Channels exist only from Android O; on older versions this does nothing and
        // notifications rely on the builder priority and defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    pContext.getSystemService(NotificationManager.class);
            // Let's add all channels that we have created in enum ChannelInfo
            if (notificationManager != null) {
                // One channel per ChannelInfo constant, with importance from
                // getImportanceMapToPriority. Creating a channel whose id already exists does not
                // change its importance or behaviour settings, so enum setter changes made after
                // the first creation do not reach it.
                for (ChannelInfo channelInfo : ChannelInfo.values()) {
                    NotificationChannel notificationChannel =
                            new NotificationChannel(
                                    channelInfo.getChannelId(),
                                    channelInfo.getChannelName(), channelInfo.getImportanceMapToPriority()
                            );
                    // Now set additional properties for channel
                    notificationChannel.setDescription(channelInfo.getChannelDescription());
                    notificationChannel.enableVibration(channelInfo.shouldVibrate());
                    notificationChannel.enableLights(channelInfo.shouldShowLights());
                    notificationChannel.setShowBadge(channelInfo.canShowBadge());
                    notificationChannel.setLockscreenVisibility(channelInfo.getLockScreenVisibility());
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }

    /**
     * Delete notification channels
     */
    public static void deleteNotificationChannels(@NonNull Context pContext) {
        // Removes every channel whose id is in ChannelInfo; a later createNotificationChannels
        // call can recreate them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Object service = pContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationManager notificationManager =
                    service instanceof NotificationManager ? (NotificationManager) service : null;

            if (notificationManager != null) {
                // Delete all channels that we have created in enum ChannelInfo
                for (ChannelInfo channelInfo : ChannelInfo.values()) {
                    notificationManager.deleteNotificationChannel(channelInfo.getChannelId());
                }
            }
        }
    }

    /**
     * Returns true when the title color is far from black and false when it is near black, caching
     * 1 or 2 under barColorKey. A foreground call (isBackground false) first reads the cache and
     * returns without detecting if it holds a positive value. A background call always detects and
     * overwrites the cache.
     */
    public static boolean detectNotificationBarColor(@NonNull Context pContext, boolean isBackground) {
        int detectColor = 0;
        if (!isBackground) {
            detectColor = UserPreferences.Companion.getInstance(pContext).getInt(barColorKey, 0);
        }
        // Any positive value counts as cached, and only 1 returns true.
        if (detectColor > 0) {
            return detectColor == 1;

        } else {
            // A failed detection yields 0, which isSimilarColor treats as opaque black. So a
            // failure stores 2 and returns false.
            int notificationColor = INSTANCE.getNotificationColor(pContext);
            if (INSTANCE.isSimilarColor(notificationColor, Color.BLACK)) {
                UserPreferences.Companion.getInstance(pContext).putInt(barColorKey, 2);
                return false;
            } else {
                UserPreferences.Companion.getInstance(pContext).putInt(barColorKey, 1);
                return true;
            }
        }
    }

    /**
     * An AppCompatActivity context takes the compat path, which inflates the layout without data
     * and picks the title by id or by largest text. Any other Context takes the internal path,
     * which applies the RemoteViews with the dummy title. Any exception from either path is logged
     * and the result becomes 0.
     */
    public final int getNotificationColor(Context context) {
        try {
            if (context instanceof AppCompatActivity) {
                return INSTANCE.getNotificationColorCompat(context);
            } else {
                return getNotificationColorInternal(context);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "NotificationColor ", e);
        }
        return 0;
    }

    public final int getNotificationColorCompat(Context context) {
        Logger.log(TAG, "getNotificationColorCompat ");
        // Probe notification with no title; only its layout is used.
        Notification notification = new NotificationCompat.Builder(context).build();
        RemoteViews remoteViews = notification.contentView;
        // On Android N and later the built notification can lack contentView, so the default
        // content view is recreated from the notification.
        if (remoteViews == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            remoteViews = Notification.Builder.recoverBuilder(context, notification).createContentView();
        }
        if (remoteViews == null) {
            return 0;
        }
        // Inflates the layout resource directly, so the text views hold layout defaults rather
        // than notification data, and the color read is the layout's default for that view.
        View view = LayoutInflater.from(context).inflate(remoteViews.getLayoutId(), null);
        ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : null;
        View titleView = group != null ? group.findViewById(android.R.id.title) : null;
        TextView textView = titleView instanceof TextView ? (TextView) titleView : null;
        // Without an android.R.id.title view, the TextView with the largest text size is taken as
        // the title, and ties keep the earliest in walk order. For sizes 14, 16, 16 the index ends
        // at 1.
        if (textView == null) {
            ArrayList<TextView> displayList = new ArrayList<>();

            traverseViews(group, new TextViewCollector(displayList));

            int maxTextTextViewIndex = 0;
            // Starting at Integer.MIN_VALUE makes the first TextView the initial pick whenever the
            // list is non-empty.
            float maxTextSize = (float) Integer.MIN_VALUE;
            for (int i = 0; i < displayList.size(); i++) {
                float textSize = displayList.get(i).getTextSize();
                if (textSize > maxTextSize) {
                    maxTextSize = textSize;
                    maxTextTextViewIndex = i;
                }
            }
            return displayList.get(maxTextTextViewIndex).getCurrentTextColor();
        }

        return textView.getCurrentTextColor();
    }

    public final int getNotificationColorInternal(Context context) {
        Logger.log(TAG, "getNotificationColorInternal ");
        // The dummy title lets NotificationColorFinder spot the title view by its text when it has
        // no standard id.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(dummyTitle)
                .build();

        RemoteViews remoteViews = notification.contentView;
        if (remoteViews == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            remoteViews = Notification.Builder.recoverBuilder(context, notification).createContentView();
        }
        if (remoteViews == null) {
            return 0;
        }
        // apply() inflates the layout and runs the stored actions, so the title view actually
        // holds dummyTitle; the FrameLayout only serves as the parent for layout parameters.
        View view = remoteViews.apply(context, new FrameLayout(context));
        ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : null;

        View titleView = group != null ? group.findViewById(android.R.id.title) : null;
        TextView textView = titleView instanceof TextView ? (TextView) titleView : null;

        // Falls back to a full walk. The returned value is whatever notificationColor holds
        // afterwards, so with no match it is the color from an earlier detection, or 0.
        if (textView == null) {
            traverseViews(group, new NotificationColorFinder());
            return notificationColor;
        }

        return textView.getCurrentTextColor();
    }

    /**
     * Compares colors by Euclidean distance over red, green and blue after forcing full alpha.
     * Against black, 0x606060 gives sqrt(3 × 96²) ≈ 166.3, below 180, so it counts as similar.
     * 0x808080 gives about 221.7 and white about 441.7, so neither is similar.
     */
    public final boolean isSimilarColor(int notificationColor, int defaultColor) {
        // fix transparent color if any
        int defaultColorF = defaultColor | 0xff000000;
        int notificationColorF = notificationColor | 0xff000000;

        int redDiff = Color.red(defaultColorF) - Color.red(notificationColorF);
        int greenDiff = Color.green(defaultColorF) - Color.green(notificationColorF);
        int blueDiff = Color.blue(defaultColorF) - Color.blue(notificationColorF);
        double distance = Math.sqrt((double) (redDiff * redDiff + greenDiff * greenDiff + blueDiff * blueDiff));
        return distance < colorDistanceThreshold;
    }

    /**
     * Traverse views.
     *
     * @param v
     * @param pViewVisitor a function visit a view
     */
    public final void traverseViews(View v, ViewVisitor pViewVisitor) {
        // A null root or visitor ends the walk quietly, so callers can pass a group that did not
        // resolve.
        if (v == null || pViewVisitor == null) {
            return;
        }
        // Pre-order depth-first walk: the parent is visited before its children, and children in
        // index order. This order fixes the order in which TextViewCollector fills its list.
        pViewVisitor.visit(v);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                INSTANCE.traverseViews(group.getChildAt(i), pViewVisitor);
            }
        }
    }

    /**
     * Used by function traverseViews.
     */
    public interface ViewVisitor {
        /**
         * Visits a view.
         *
         * @param view
         */
        void visit(@Nullable View view);
    }
}
