/*
 * Sends spoken announcements and focus events only while a screen reader is running, checking that
 * state on each call. The overloads funnel into two View-based methods: resource ids are resolved
 * to text first, and an Activity is replaced by its window's decor view. Null or empty input
 * returns quietly.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Accessibility helpers: spoken feedback state and announcements.
 */
public class ZmAccessibilityUtils {

    private ZmAccessibilityUtils() {
    }

    /** True when a screen reader (touch exploration) is on. */
    public static boolean isSpokenFeedbackEnabled(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Enabled alone is not enough; touch exploration must also be on, so accessibility
        // services without it do not count.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static void announceForAccessibilityCompat(@Nullable View view, @Nullable CharSequence text) {
        if (view == null || text == null || text.length() == 0 || !isSpokenFeedbackEnabled(view.getContext())) {
            return;
        }
        view.announceForAccessibility(text);
    }

    public static void announceForAccessibilityCompat(@Nullable View view, @StringRes int resId) {
        if (view == null) {
            return;
        }
        // Resolves the string here and uses the two-argument overload, so this path never
        // interrupts speech.
        announceForAccessibilityCompat(view, view.getContext().getString(resId));
    }

    /**
     * Announces on the activity's window. With interrupt, speech in progress is cut off first.
     */
    public static void announceForAccessibilityCompat(@Nullable Activity activity, @Nullable CharSequence text,
                                                      boolean interrupt) {
        if (activity == null) {
            return;
        }
        announceForAccessibilityCompat(activity.getWindow().getDecorView(), text, interrupt);
    }

    /** Announces on the view. With interrupt, speech in progress is cut off first. */
    public static void announceForAccessibilityCompat(@Nullable View view, @Nullable CharSequence text,
                                                      boolean interrupt) {
        if (view == null || text == null || text.length() == 0 || !isSpokenFeedbackEnabled(view.getContext())) {
            return;
        }
        // Interrupting first drops speech already in progress, so the new text is heard right away
        // instead of after it.
        if (interrupt) {
            AccessibilityManager am = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null) {
                am.interrupt();
            }
        }
        view.announceForAccessibility(text);
    }

    /** Announces without cutting off speech in progress. */
    public static void announceNoInterruptForAccessibilityCompat(@Nullable View view, @StringRes int resId) {
        // Same path as announceForAccessibilityCompat(View, int), which never calls interrupt.
        announceForAccessibilityCompat(view, resId);
    }

    /**
     * False for null, so callers may pass a view that is not yet bound.
     */
    public static boolean getIsAccessibilityFocused(@Nullable View view) {
        return view != null && view.isAccessibilityFocused();
    }

    /** Moves the accessibility focus to the view. */
    public static void sendAccessibilityFocusEvent(@Nullable View view) {
        if (view == null || !isSpokenFeedbackEnabled(view.getContext())) {
            return;
        }
        // Sends the plain focus event before the accessibility-focus event, both from the same
        // view.
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }
}
