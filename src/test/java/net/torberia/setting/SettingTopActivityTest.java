/*
 * Opens the settings menu for the logged-in user and drives its entries through the activity's
 * click handler, checking which screen each one starts. The inquiry entry's intent is then
 * launched, to check that the conversation opens titled for support with the username already
 * typed in.
 */
package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.home.HowToUseTopActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings menu: each entry opens its screen (how-to guides, push reminders, version, the inquiry conversation). */
@RunWith(RobolectricTestRunner.class)
public class SettingTopActivityTest {

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        SettingTopActivity menu = Robolectric.buildActivity(SettingTopActivity.class).setup().get();

        // The numbers are the cells' destination ids from getPosition, not list indices, since
        // section rows sit among the entries.
        assertEquals(HowToUseTopActivity.class.getName(), open(menu, 2).getComponent().getClassName());
        assertEquals(PushSettingActivity.class.getName(), open(menu, 5).getComponent().getClassName());
        assertEquals(VersionInfoActivity.class.getName(), open(menu, 17).getComponent().getClassName());
        Backend.logOut();
    }

    @Test
    public void inquiryOpensTheConversationWithSupport() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        SettingTopActivity menu = Robolectric.buildActivity(SettingTopActivity.class).setup().get();

        HandShakeMessageActivity conversation = Robolectric.buildActivity(HandShakeMessageActivity.class, open(menu, 11)).setup().get();
        assertEquals("Torberia Support", ((TextView) conversation.findViewById(R.id.headerTitleTextView)).getText().toString());
        // The message box starts out filled with the label, a newline and the username.
        assertEquals("username:\n" + Backend.USERNAME, conversation.inputEditText.getText().toString());
        Backend.logOut();
    }

    /** Taps the entry whose destination id is given; the screen it starts. */
    private static Intent open(SettingTopActivity menu, int destination) throws InterruptedException {
        // Cells are scanned in order and the first non-section cell with the destination id is
        // used; if none matches, null is returned and the caller's getComponent call throws.
        for (int i = 0; i < menu.cellObjects.size(); i++) {
            if (!menu.cellObjects.get(i).isTypeSection() && menu.cellObjects.get(i).getPosition() == destination) {
                menu.onItemClick(null, null, i, i);
                // Peeking leaves the started intent in place for the next line to take; the wait's
                // result is ignored, so if nothing started, the returned intent is null.
                Backend.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null, 30);
                return shadowOf(menu).getNextStartedActivity();
            }
        }
        return null;
    }
}
