package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
