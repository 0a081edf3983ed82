/*
 * Resolves the manifest's launch intent, starts BootStrapActivity with it and polls the main
 * looper until it starts another activity or finishes. It then builds that next activity from the
 * intent. Both screens go through show, which prints their visible texts and writes a PNG to
 * target/, so each run leaves a record of what each screen looked like.
 */
package net.torberia.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.torberia.common.TorberiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start: the launcher of the manifest is BootStrapActivity, on TorberiaApplication.
 * With no user it hands on to the first screen, the sign-in choice, with no error shown.
 * Prints the texts of each screen shown and saves a PNG of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherShowsItsFirstScreen() throws Exception {
        TorberiaApplication app = (TorberiaApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(BootStrapActivity.class.getName(), launch.getComponent().getClassName());

        Activity boot = Robolectric.buildActivity(BootStrapActivity.class, launch).setup().get();
        Intent next = null;
        // Up to 300 rounds with 100 ms sleeps gives up to about 30 seconds of sleeping. peek
        // leaves the intent queued, and the loop also stops if the activity finishes without
        // starting anything.
        for (int i = 0; i < 300 && next == null && !boot.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(boot).peekNextStartedActivity();
            if (next == null) Thread.sleep(100);
        }
        // The screen is shown before the asserts, so it is printed and saved even when the hand-on
        // fails.
        show(boot);
        assertTrue("BootStrapActivity handed on to the first screen", next != null);
        assertNull("no error shown on the way", ShadowToast.getTextOfLatestToast());

        // The class named in the intent is loaded by reflection, so whichever first screen
        // BootStrapActivity chose is the one built.
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(nextClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show(first).size() > 0);
    }

    /** Prints the screen's texts and saves target/screen-NAME.png. */
    static List<String> show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        // createBitmap rejects a zero width or height, so a window that was never measured still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped along with all of its children. Only texts a user
        // could see are collected, in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
