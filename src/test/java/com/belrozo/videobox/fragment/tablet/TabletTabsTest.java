/*
 * Exercises the tablet tab fragments, each placed in turn into one library activity that is built
 * for each test instance. showTab replaces the activity's content with a tab and idles the main
 * looper. pane returns what a tab's child fragment manager holds in a container, and title returns
 * a page's txtTitle text. The tests check which fragment each container holds after a tab is shown
 * or sent somewhere (a group chat, a forwarded share intent, a settings row, the phone dialog) and
 * which dialogs are showing. The phone service flag lives on a singleton, so the @After hook
 * switches it off again.
 */
package com.belrozo.videobox.fragment.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.ChatThreadFragment;
import com.belrozo.videobox.fragment.MMChatsListFragment;
import com.belrozo.videobox.fragment.dialogs.MMSelectSessionDialog;
import com.belrozo.videobox.fragment.home.HomeFragment;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.sip.SipDialKeyboardFragment;
import com.belrozo.videobox.view.sip.SipIdleFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The tablet tabs, shown one at a time in a library activity: each puts its page on the left and
 * opens the pages and dialogs it routes to (chat threads, the settings pages, the session picker).
 */
@RunWith(RobolectricTestRunner.class)
public class TabletTabsTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own freshly
     * set-up activity.
     */
    private final ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();

    @After
    public void phoneServiceOff() {
        CmmSIPCallManager.getInstance().setSipEnabled(false);
    }

    private <T extends TabletBaseFragment> T showTab(T tab) {
        // replace rather than add, so a second showTab in the same test drops the earlier tab;
        // commitNow attaches the tab synchronously.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        // Idling runs anything the tab queued on the main looper before its panes are read.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static Fragment pane(TabletBaseFragment tab, int container) {
        // Returns null when the container holds no fragment, which makes the instanceof assertions
        // fail instead of throwing.
        return tab.getChildFragmentManager().findFragmentById(container);
    }

    private static String title(Fragment page) {
        // requireView throws when the page has no view yet, so this only works on pages that have
        // already been created.
        return ((TextView) page.requireView().findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void switchingTabsShowsEachTabsPage() {
        HomeTabFragment home = showTab(new HomeTabFragment());
        assertTrue(pane(home, R.id.leftFragmentContainer) instanceof HomeFragment);
        ChatsTabFragment chats = showTab(new ChatsTabFragment());
        assertEquals("Chats", title(pane(chats, R.id.leftFragmentContainer)));
    }

    @Test
    public void aChatOpensBesideTheChatsList() {
        ChatsTabFragment chats = showTab(new ChatsTabFragment());
        // Idling lets the thread page's transaction complete before the right pane is read.
        chats.openGroupSession("group-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pane(chats, R.id.leftFragmentContainer) instanceof MMChatsListFragment);
        Fragment thread = pane(chats, R.id.rightFragmentContainer);
        assertTrue(thread instanceof ChatThreadFragment);
        assertEquals("group-1", thread.requireArguments().getString("groupId"));
    }

    @Test
    public void forwardingAnIntentOpensTheSessionPicker() {
        ChatsTabFragment chats = showTab(new ChatsTabFragment());
        chats.forwardIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello"));
        // Looked up in the tab's child fragment manager rather than the activity's, under the tag
        // the picker is shown with.
        DialogFragment picker = (DialogFragment) chats.getChildFragmentManager().findFragmentByTag("MMSelectSessionFragment");
        assertTrue(picker instanceof MMSelectSessionDialog && picker.getDialog().isShowing());
        assertEquals("Select Session", title(picker));
    }

    @Test
    public void theSettingsListOpensAPageAsADialog() {
        TabletSettingsFragment settings = showTab(new TabletSettingsFragment());
        ListView list = (ListView) pane(settings, R.id.leftFragmentContainer).requireView();
        // Clicks position 0 without a row view; the first settings entry is expected to open the
        // General page as a tagged dialog in the tab's child manager.
        list.performItemClick(null, 0, 0);
        DialogFragment page = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("SettingGeneralDialogFragment");
        assertTrue(page.getDialog().isShowing());
        assertEquals("General", title(page));
    }

    @Test
    public void thePhoneTabShowsTheDialPadInADialog() {
        // The phone page is shown through its static helper as a dialog over the activity rather
        // than through showTab, and the class name passed in picks the page the dialog hosts.
        PhoneTabFragment phone = PhoneTabFragment.showPhone(activity.getSupportFragmentManager(),
                SipDialKeyboardFragment.class.getName(), null, false);
        assertTrue(phone.getDialog().isShowing());
        Fragment keypad = phone.getChildFragmentManager().findFragmentById(R.id.dialogFragmentContainer);
        assertTrue(keypad instanceof SipDialKeyboardFragment && keypad.isResumed());
    }

    @Test
    public void thePhoneTabShowsTheIdlePageAndKeypadWithPhoneService() {
        // Enabled before the tab is created, so that the tab picks the idle page and the keypad;
        // the @After hook turns the flag off again.
        CmmSIPCallManager.getInstance().setSipEnabled(true);
        TabletPhoneFragment phone = showTab(new TabletPhoneFragment());
        assertTrue(pane(phone, R.id.leftFragmentContainer) instanceof SipIdleFragment);
        assertTrue(phone.getChildFragmentManager().findFragmentById(R.id.rightFragmentPlaceHolder) instanceof SipDialKeyboardFragment);
    }
}
