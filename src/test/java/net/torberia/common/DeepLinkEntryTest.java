package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import net.torberia.testsupport.Backend;
import net.torberia.tour.SelectSignInActivity;
import net.torberia.unlock.BootStrapActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ways in from outside: a link or shortcut (ShortcutLaunchActivity) and an opened push
 * (TorberiaPushReceiver) both start BootStrapActivity with the link, which routes it; with no
 * account, a link other than a partner's entry leads to the sign-in choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkEntryTest {

    private static final String LINK = "https://www.langapp.example/app/langapp/config";

    @Test
    public void shortcutHandsTheLinkToBootStrap() {
        Backend.logOut(); // no one signed in: BootStrap goes on to the sign-in choice
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        ShortcutLaunchActivity shortcut = Robolectric.buildActivity(ShortcutLaunchActivity.class, view).setup().get();
        Intent next = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(BootStrapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse(LINK), next.getData());
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class, next).setup().get();
        assertEquals(SelectSignInActivity.class.getName(), shadowOf(boot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortcutEndsWhenBootStrapReturns() {
        Backend.logOut();
        ActivityController<ShortcutLaunchActivity> controller = Robolectric.buildActivity(ShortcutLaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup();
        ShortcutLaunchActivity shortcut = controller.get();
        Intent boot = shadowOf(shortcut).getNextStartedActivity();
        // BootStrap finishes: the shortcut comes to the front again (started, then given the result, then resumed).
        controller.pause().stop().restart();
        shadowOf(shortcut).receiveResult(boot, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertNull(shadowOf(shortcut).getNextStartedActivity());
        assertTrue(shortcut.isFinishing());
    }

    @Test
    public void newLinkToTheShortcutBehindIsHandedOn() {
        Backend.logOut();
        ActivityController<ShortcutLaunchActivity> controller = Robolectric.buildActivity(ShortcutLaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup();
        ShortcutLaunchActivity shortcut = controller.get();
        shadowOf(shortcut).getNextStartedActivity();
        // Another link brings the shortcut, now behind BootStrap, to the front with it.
        Uri other = Uri.parse("https://www.langapp.example/app/langapp/planlist");
        controller.pause().stop().newIntent(new Intent(Intent.ACTION_VIEW, other)).restart().resume();
        Intent next = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(BootStrapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getData());
    }

    @Test
    public void openedPushStartsBootStrapWithItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.parse.push.intent.OPEN");
        push.putExtra("com.parse.Data", new JSONObject().put("alert", "お知らせ").put("uri", LINK).toString());
        new TorberiaPushReceiver().onPushOpen(app, push);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BootStrapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(LINK), next.getData());
    }
}
