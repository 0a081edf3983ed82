package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

/**
 * Display, view and screen helpers of the library.
 */
public class ZmUIUtils {
    /** Clicks closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static final int TAG_LAST_CLICK = 0x7f0fffff;

    @Nullable
    private static PowerManager.WakeLock sProximityWakeLock;

    private ZmUIUtils() {
    }

    /**
     * Widths of the two containers of a tablet page: in the regular (side by side) layout the left
     * one takes 40% of the display and the right one the rest; otherwise each takes the full width.
     */
    public static class TabletDisplaySpec {
        private final int leftContainerWidth;
        private final int rightContainerWidth;

        public TabletDisplaySpec(int leftContainerWidth, int rightContainerWidth) {
            this.leftContainerWidth = leftContainerWidth;
            this.rightContainerWidth = rightContainerWidth;
        }

        public int getLeftContainerWidth() {
            return leftContainerWidth;
        }

        public int getRightContainerWidth() {
            return rightContainerWidth;
        }
    }

    @NonNull
    public static TabletDisplaySpec getTabletDisplayWidthSpec(@Nullable Context context, boolean isRegular) {
        int width = getDisplayWidth(context);
        if (!isRegular) {
            return new TabletDisplaySpec(width, width);
        }
        int left = width * 2 / 5;
        return new TabletDisplaySpec(left, width - left);
    }

    public static int dip2px(@Nullable Context context, float dip) {
        if (context == null) {
            return (int) dip;
        }
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Nullable
    public static FragmentActivity getActivityFromView(@Nullable View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getDisplayWidth(@Nullable Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(@Nullable Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width and height of the display in pixels, null without a context. */
    @Nullable
    public static Point getDisplayInfo(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        return new Point(getDisplayWidth(context), getDisplayHeight(context));
    }

    /** Pixels on the display (width times height). */
    public static int getDisplayArea(@Nullable Context context) {
        return getDisplayWidth(context) * getDisplayHeight(context);
    }

    /** The shorter side of the display in pixels. */
    public static int getMinScreenSize(@Nullable Context context) {
        return Math.min(getDisplayWidth(context), getDisplayHeight(context));
    }

    /** The shorter side of the display in dp. */
    public static float getDisplayMinWidthInDip(@Nullable Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
    }

    public static boolean isPortraitMode(@Nullable Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscapeMode(@Nullable Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The view lifecycle once the fragment has a view, else the fragment itself. */
    @NonNull
    public static LifecycleOwner getFragmentViewLifecycleOwner(@NonNull Fragment fragment) {
        return fragment.getView() != null ? fragment.getViewLifecycleOwner() : fragment;
    }

    public static boolean isFastClick(@Nullable View view) {
        return isFastClick(view, FAST_CLICK_INTERVAL);
    }

    /** True when the same view was clicked less than interval ms ago. */
    public static boolean isFastClick(@Nullable View view, long interval) {
        if (view == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(TAG_LAST_CLICK);
        view.setTag(TAG_LAST_CLICK, now);
        return last instanceof Long && now - (Long) last < interval;
    }

    public static void openURL(@Nullable Context context, @Nullable String url) {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }

    /** Turns the screen off while something is near the proximity sensor (phone at the ear). */
    public static void startProximityScreenOffWakeLock(@Nullable Context context) {
        if (context == null || sProximityWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null || !pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            return;
        }
        sProximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "zm:proximity");
        sProximityWakeLock.acquire();
    }

    public static void stopProximityScreenOffWakeLock() {
        if (sProximityWakeLock != null) {
            if (sProximityWakeLock.isHeld()) {
                sProximityWakeLock.release();
            }
            sProximityWakeLock = null;
        }
    }
}
