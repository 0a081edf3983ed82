/*
 * Drives the account settings screen under Robolectric on a phone-size screen: each test signs up
 * or logs in through Backend, opens the screen, acts on a row, then reads the user back from the
 * server. There are two ways in. open() builds the activity directly, and row() asks the adapter
 * to bind a fresh row for an id. openFromHome() walks Home's settings button and the menu, so
 * shownRow() gets rows as the list lays them out and taps land as a user's would. Saves finish in
 * the background, so results are polled with Backend.waitFor and followed through started intents
 * and dialogs on Robolectric's shadows. Every test except the logout and deletion ones ends with
 * Backend.logOut.
 */
package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;
import net.torberia.tour.DemographicCellObject;
import net.torberia.tour.DemographicSelectActivity;
import net.torberia.unlock.BootStrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account screen (settings menu -> account): profile rows, provider link and unlink, logout,
 * account deletion, the demographic edit it opens and the teacher application, against the backend stand-in;
 * opened from Home's settings by taps on a phone's screen, its rows seen whole, the name and the demographic saved
 * by their rows' buttons and the Hand Shake rows' groups and message saved by their panels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccountSettingActivityTest {

    @Test
    public void showsTheProfile() throws Exception {
        Backend.logIn();
        AccountSettingActivity account = open();
        // Row 5's field holds the logged-in account's email; row 10's label is the text the
        // demographic test sees once a demographic is saved.
        assertEquals("test@example.com", text(row(account, 5), R.id.cellEditText));
        assertEquals("設定済み", text(row(account, 10), R.id.mainTextView));
        Backend.logOut();
    }

    @Test
    public void linksAndUnlinksFacebook() throws Exception {
        Backend.signUpNewUser();
        // System.nanoTime makes the id different on each run.
        ParseFacebookUtils.standInUserId = "standin-facebook-" + System.nanoTime();
        AccountSettingActivity account = open();
        row(account, 15).findViewById(R.id.socialSignInButton).performClick();
        // row() binds a new view on each poll, so the button text tracks the current link state;
        // the hidden progress bar shows the request has finished.
        assertTrue(Backend.waitFor(() -> "Log Out".equals(text(row(account, 15), R.id.socialSignInButton))
                && account.progressBar6.getVisibility() == View.INVISIBLE, 30));
        assertTrue(ParseUser.getCurrentUser().isLinked("facebook"));

        row(account, 15).findViewById(R.id.socialSignInButton).performClick();
        assertTrue(Backend.waitFor(() -> "Log In".equals(text(row(account, 15), R.id.socialSignInButton))
                && account.progressBar6.getVisibility() == View.INVISIBLE, 30));
        // fetch() reloads the user from the server, so the unlink is checked on the stored user
        // and not only the cached one.
        assertFalse(ParseUser.getCurrentUser().fetch().isLinked("facebook"));
        Backend.logOut();
    }

    @Test
    public void offerCodeJoinsTheGroupOfferingIt() throws Exception {
        ParseUser user = Backend.signUpNewUser();
        AccountSettingActivity account = open();
        account.getListView().setSelection(25);
        // Idling the main looper lets the list lay out after setSelection, so row 25 exists as a
        // child.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View code = TorberiaUtils.getListItemView(25, account.getListView());
        // The parent check proves the view is the list's attached row, not a detached one built
        // for the call.
        assertEquals(account.getListView(), code.getParent());
        ((TextView) code.findViewById(R.id.cellEditText)).setText("spring24");
        code.findViewById(R.id.saveButton).performClick();
        // The save ends by showing a dialog, so its appearance marks the server's answer.
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30));
        // The user now belongs to exactly the group that offers the code.
        assertEquals(Arrays.asList("spring-campaign"), ParseQuery.getQuery(ParseUser.class).get(user.getObjectId()).getList("groupNames"));
        assertEquals("Spring Campaign", TorberiaUtils.getOfferCodeDiscountLabel(account, 1));
        Backend.logOut();
    }

    @Test
    public void logOutGoesBackToTheStart() throws Exception {
        Backend.logIn();
        AccountSettingActivity account = open();
        row(account, 27).findViewById(R.id.doActionButton).performClick();
        // confirm() presses the dialog's positive button and idles the looper, so the started
        // intent is ready to read.
        confirm();
        Intent start = shadowOf(account).getNextStartedActivity();
        assertEquals(BootStrapActivity.class.getName(), start.getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void accountDeletionRemovesTheUser() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        AccountSettingActivity account = open();
        row(account, 28).findViewById(R.id.doActionButton).performClick();
        // Deletion shows two dialogs: first the question, then a second once the server has
        // answered.
        AlertDialog asked = confirm();
        // Waiting for a dialog other than the first makes the next confirm() press the second one.
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != asked, 30));
        confirm();
        assertEquals(BootStrapActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // No user with that username is left on the server.
        assertEquals(0, ParseQuery.getQuery(ParseUser.class).whereEqualTo("username", username).count());
    }

    @Test
    public void rowsSaveTheNameAndTheDemographicByTheirButtons() throws Exception {
        ParseUser user = Backend.signUpNewUser();
        AccountSettingActivity account = openFromHome();
        ListView list = account.getListView();
        // Each row takes the room of what it shows: scrolled to, it lies whole in the list.
        for (int position = 0; position < list.getCount(); position++) {
            View row = shownRow(account, position);
            assertTrue("row " + position + " whole", row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        }

        // The nanoTime suffix means an earlier run's saved name cannot satisfy the check.
        String name = "Hanako " + System.nanoTime();
        EditText nameField = shownRow(account, 3).findViewById(R.id.cellEditText);
        Taps.tap(nameField);
        nameField.setText(name);
        Taps.tap(shownRow(account, 3).findViewById(R.id.saveButton));
        // The save asks for confirmation in a dialog before it writes the name.
        Taps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Backend.waitFor(() -> name.equals(saved(user).getString("displayName")), 30));

        assertEquals("未設定", text(shownRow(account, 10), R.id.mainTextView));
        Taps.tap(shownRow(account, 10).findViewById(R.id.settingButton));
        // The request keeps the intent the account screen started, so the edit screen is built
        // from it and its result can be fed back below.
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        DemographicSelectActivity edit = Robolectric.buildActivity(DemographicSelectActivity.class, request.intent).setup().visible().get();
        // The option at section 1, index 2; its title finds its cell and its id is what the saved
        // profile must hold.
        DemographicCellObject age = edit.sections.get(1).get(2);
        RecyclerView cells = edit.findViewById(R.id.demographicRecyclerView);
        Taps.frames(cells);
        View ageCell = null;
        // Scans the laid-out cells in order until one shows the option's title; the loop has no
        // other bound.
        for (int i = 0; ageCell == null; i++) {
            if (age.getTitle().equals(text(cells.getChildAt(i), R.id.titleTextView))) {
                ageCell = cells.getChildAt(i);
            }
        }
        Taps.tap(ageCell);
        Taps.tap(edit.findViewById(R.id.nextButton));
        // The next button finishes the edit screen once an option is picked.
        assertTrue(edit.isFinishing());
        assertTrue(Backend.waitFor(() -> {
            Map<String, Object> profile = saved(user).getMap("demographicProfile");
            return profile != null && age.getId().equals(profile.get("age"));
        }, 30));
        // Feeding the edit screen's result code back by hand runs the account screen's result
        // handling, which refreshes row 10.
        shadowOf(account).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
        assertEquals("設定済み", text(shownRow(account, 10), R.id.mainTextView));
        Backend.logOut();
    }

    @Test
    public void handShakeRowsSaveTheGroupsAndTheMessage() throws Exception {
        ParseUser user = Backend.signUpNewUser();
        AccountSettingActivity account = openFromHome();

        // 目的・目標: the groups of that goal, one chosen (not the one the swipe cards' test filters by), saved by the
        // panel's button (the rows' entries come with the config).
        assertTrue(Backend.waitFor(() -> account.getAdditionalItems().size() == 3, 30));
        // Tapping row 19 opens its panel inside the list; running frames lays the panel out.
        Taps.tap(shownRow(account, 19));
        Taps.frames(account.getListView());
        GridView groups = account.additionalPanel.findViewById(R.id.groupListGridView);
        // The goal's groups load into the grid in the background.
        assertTrue(Backend.waitFor(() -> groups.getChildCount() == 2, 30));
        Taps.frames(groups);
        assertEquals("英会話学習者", text(groups.getChildAt(1), R.id.titleTextView));
        Taps.tap(groups.getChildAt(1));
        Taps.frames(groups);
        // The chosen group's title (white) shows on its coloured circle.
        Rect circle = new Rect();
        Rect title = new Rect();
        groups.getChildAt(1).findViewById(R.id.circleView).getGlobalVisibleRect(circle);
        groups.getChildAt(1).findViewById(R.id.titleTextView).getGlobalVisibleRect(title);
        assertTrue(circle.contains(title));
        Taps.tap(account.additionalPanel.findViewById(R.id.goAheadOnAdditaionalButton));
        // The saved goal is a list holding only the chosen group's id.
        assertTrue(Backend.waitFor(() -> additionalProfile(user) != null
                && Arrays.asList("conversation-learners").equals(additionalProfile(user).get("goal")), 30));
        Taps.frames(account.getListView());
        // Once saved, the panel is detached from the list, so the panel has closed.
        assertNull(account.additionalPanel.getParent());

        // メッセージ: typed in the panel's field, saved by its button.
        String message = "Let's talk about travel " + System.nanoTime();
        Taps.tap(shownRow(account, 21));
        Taps.frames(account.getListView());
        EditText field = account.additionalPanel.findViewById(R.id.inputEditText);
        Taps.tap(field);
        field.setText(message);
        // A tap beside the field ends editing; the field keeps showing what was typed.
        Taps.tap(account.additionalPanel.findViewById(R.id.inputBackgroundView));
        // The field is still shown but has lost focus, so editing ended without closing the panel.
        assertTrue(field.isShown() && !field.hasFocus());
        Taps.tap(account.additionalPanel.findViewById(R.id.goAheadOnAdditaionalButton));
        assertTrue(Backend.waitFor(() -> additionalProfile(user) != null && message.equals(additionalProfile(user).get("message")), 30));
        // Saving the message leaves the goal saved earlier in place.
        assertEquals(Arrays.asList("conversation-learners"), additionalProfile(user).get("goal"));
        Backend.logOut();
    }

    @Test
    public void premiumCardShowsThePlanTakenInThePlanList() throws Exception {
        ParseUser user = Backend.signUpNewUser();
        AccountSettingActivity account = openFromHome();
        Taps.tap(shownRow(account, 1).findViewById(R.id.premiumPlanButton));
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(PremiumPlanListActivity.class.getName(), request.intent.getComponent().getClassName());
        // The plan taken there, as the server records it; then back to the account screen.
        Backend.asStaff(user, "{\"premiumType\":101,\"expireAt\":{\"__type\":\"Date\",\"iso\":\"2099-12-31T00:00:00.000Z\"}}");
        // Even a cancelled result makes the screen reload the user, which is what shows the card.
        shadowOf(account).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Backend.waitFor(() -> shownRow(account, 1).findViewById(R.id.premiumCardBackgroundView).getVisibility() == View.VISIBLE, 30));
        // The status text is compared with TorberiaUtils.getPlanName for the same plan number, not
        // with a fixed string.
        assertEquals(TorberiaUtils.getPlanName(101, true, account), text(shownRow(account, 1), R.id.premiumStatusTextView));
        Backend.logOut();
    }

    @Test
    public void applyingForTeacherOpensTheConversationWithSupport() throws Exception {
        ParseUser user = Backend.signUpNewUser();
        // Applying needs a profile image and a teacher bio on the user, so both are saved first.
        user.put("profileImage", "https://example.com/me.png");
        user.put("additionalTeacherProfile", Collections.singletonMap("bio", "I teach English."));
        user.save();
        AccountSettingActivity account = open();
        row(account, 23).findViewById(R.id.applyForTeacherButton).performClick();
        // The conversation starts after a background step, so the test polls until an intent is
        // queued.
        assertTrue(Backend.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null, 30));
        Intent conversation = shadowOf(account).getNextStartedActivity();
        assertEquals(HandShakeMessageActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation opens with the support account as its target.
        assertEquals("support", ((HandShakeUserCellObject) conversation.getSerializableExtra("targetUser")).userName);
        Backend.logOut();
    }

    /** The account screen as a user opens it: Home's settings button, then the settings menu's account row, tapped. */
    public static AccountSettingActivity openFromHome() {
        // The user object is loaded before Home is built, so Home starts with the signed-up user.
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tap(home.findViewById(R.id.globalNaviSettingImageButton));
        SettingTopActivity menu = Robolectric.buildActivity(SettingTopActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ListView rows = menu.getListView();
        Taps.frames(rows);
        int row = 0;
        // Finds the menu row by its title, so the test does not depend on the menu's order.
        while (!"アカウント設定".equals(menu.cellObjects.get(row).getTitle())) {
            row++;
        }
        // A ListView's children are only its visible rows, so the position is shifted by the first
        // visible one to get the child to tap.
        Taps.tap(rows.getChildAt(row - rows.getFirstVisiblePosition()));
        Taps.frames(rows);
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().visible().get();
        Taps.frames(account.getListView());
        return account;
    }

    /** The list's row at position, scrolled into view as the list shows it. */
    public static View shownRow(AccountSettingActivity account, int position) {
        // Taps.shownRow scrolls the position into view and returns the laid-out row, unlike row(),
        // which binds a detached copy.
        return Taps.shownRow(account.getListView(), position);
    }

    private static ParseUser saved(ParseUser user) {
        try {
            // Reads the user fresh from the server rather than the cached current user.
            return ParseQuery.getQuery(ParseUser.class).get(user.getObjectId());
        } catch (Exception e) {
            // On a failed query an empty user comes back, so polling callers read null fields and
            // keep waiting instead of throwing.
            return new ParseUser();
        }
    }

    private static Map<String, Object> additionalProfile(ParseUser user) {
        return saved(user).getMap("additionalProfile");
    }

    private static AccountSettingActivity open() {
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        // Built without visible(), so rows are read through row() rather than from the screen.
        return Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
    }

    /** The row for a menu id as the adapter binds it now (ids equal list positions here). */
    private static View row(AccountSettingActivity account, int id) {
        // A null convertView makes the adapter build a new row on each call from the screen's
        // current state; the row is not attached to the list.
        return account.getListAdapter().getView(id, null, account.getListView());
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** Presses the positive button of the dialog shown last; that dialog. */
    private static AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper before the caller inspects the
        // outcome.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }
}
