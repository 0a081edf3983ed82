package net.torberia.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import net.torberia.R;
import net.torberia.home.HomeActivity;

import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: touches as a finger gives them. A tap is a down/up sent to the view's window at the middle of the
 * view's visible part (its scrolling parents scrolled to it first), so a view of no size, one off the screen or one
 * under another that takes the touch is not reached; a swipe is a drag across a view. The host draws no frames:
 * {@link #frames} runs the scroll frames a pager or list would get.
 */
public final class Taps {

    private Taps() { }

    /** Taps view at the middle of its visible part. */
    public static void tap(View view) {
        assertTrue("shown: " + view, view.isShown());
        inTouchMode(view.getRootView()); // as the finger's earlier touches did: no view takes focus and scrolls to it
        Rect seen = new Rect();
        // A screen whose parts are still loading moves the view on: it is scrolled to again until it stays in sight.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            frames(view);
            if (inSight(view, seen) || !view.isShown() || System.currentTimeMillis() > end) {
                break;
            }
            LockSupport.parkNanos(100_000_000L); // the loading parts answer from other threads
        }
        assertTrue("visible on screen: " + view, inSight(view, seen));
        touch(view.getRootView(), seen.exactCenterX(), seen.exactCenterY(), seen.exactCenterX(), seen.exactCenterY());
    }

    /** Whether a part of view is on screen; seen gets that part, in window coordinates. */
    private static boolean inSight(View view, Rect seen) {
        return view.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0;
    }

    /** Whether page shows one of the product buttons (select, see detail) on screen. */
    public static boolean showsAProductButton(View page) {
        return inSight(page.findViewById(R.id.proceedToSelectProductButton), new Rect())
                || inSight(page.findViewById(R.id.proceedToSeeProductDetailButton), new Rect());
    }

    /**
     * The list's row at position, brought into view as the list shows it. A jump (setSelection), not
     * smoothScrollToPosition: on the host, whose frames come at once, that scroller can go on without end.
     */
    public static View shownRow(ListView list, int position) {
        list.setSelection(position);
        frames(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps Home's feature tile titled key, once Home lists it. */
    public static void tapHomeTile(HomeActivity home, String key) throws InterruptedException {
        assertTrue(key, Backend.waitFor(() -> home.featureListView.featureCells.stream().anyMatch(c -> key.equals(c.getTitle())), 30));
        int tile = 0;
        while (!key.equals(home.featureListView.featureCells.get(tile).getTitle())) {
            tile++;
        }
        GridView features = home.featureListView.featureGridView;
        tap(features.getChildAt(tile - features.getFirstVisiblePosition()));
        frames(features); // a list takes a tap as a click once the pressed state's time is over
    }

    /** Drags a finger across view from its middle by dx, dy (a swipe left is a negative dx). */
    public static void swipe(View view, float dx, float dy) {
        Rect seen = new Rect();
        assertTrue("visible on screen: " + view, view.isShown() && view.getGlobalVisibleRect(seen));
        touch(view.getRootView(), seen.exactCenterX(), seen.exactCenterY(), seen.exactCenterX() + dx, seen.exactCenterY() + dy);
        frames(view);
    }

    /**
     * Pulls a list down by a finger from its middle, as to refresh it, and runs about a second of frames with the window
     * drawn in each: a view's animation (the refresh spinner's, whose end starts the refresh) runs on, and ends, as the
     * window draws, as on a screen, not by the host's own animation runner, which tells the view no end.
     */
    public static void pullDown(View list) {
        View root = list.getRootView();
        ShadowView.setUseRealViewAnimations(true);
        try {
            swipe(list, 0, 300);
            frames(root, new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Runs about a second of frames: scrolls and page changes move on as they do on a screen. */
    public static void frames(View anyViewOfTheWindow) {
        frames(anyViewOfTheWindow.getRootView(), null);
    }

    private static void frames(View root, Canvas screen) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            computeScroll(root);
            if (screen != null) { // as the window's frame draws, at the frame's time
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(screen);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    /** Down at (x0, y0), moves in steps to (x1, y1), up there; window coordinates. */
    private static void touch(View root, float x0, float y0, float x1, float y1) {
        inTouchMode(root);
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        int steps = x0 == x1 && y0 == y1 ? 0 : 10;
        for (int step = 1; step <= steps; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / steps, y0 + (y1 - y0) * step / steps, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger puts the window in touch mode (ViewRootImpl does so on a real touch). */
    private static void inTouchMode(View root) {
        if (root.isInTouchMode()) {
            return;
        }
        try {
            Object viewRoot = View.class.getMethod("getViewRootImpl").invoke(root);
            Method ensure = viewRoot.getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
            ensure.setAccessible(true);
            ensure.invoke(viewRoot, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
