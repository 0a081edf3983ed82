package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The chat with a teacher, started by taps on a phone's screen from the teacher's profile (the hub's teacher list):
 * the teacher's greeting loads, a template fills the input (a new one is created from the list), a sent message is
 * saved on the server and the teacher is reported (cancelled once, then OK) (an ad's inquiry:
 * ArticleListFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HandShakeMessageActivityTest {

    @Test
    public void startsFromATeachersProfileSendsATemplateAndReportsTheTeacher() throws Exception {
        ParseUser student = Backend.signUpNewUser();
        // A template of our own, to be opened by its edit button and removed by its delete button.
        String mine = "mine-" + System.nanoTime();
        Map<String, Object> own = new HashMap<>();
        own.put("name", mine);
        own.put("title", "Mine");
        own.put("content", "See you soon.");
        ParseCloud.callFunction("updateMessageTemplate", own);

        // The teacher list's Tanaka Sensei, then the profile's chat button: the chat opens with the teacher's greeting.
        HandShakeActivity hub = HandShakeActivityTest.openFromHome();
        Taps.tap(hub.handShakerListFragment.getView().findViewById(R.id.teacherListButton));
        HandShakeActivityTest.tapRow(hub.teacherListFragment.teacherGridView, "Tanaka Sensei");
        HandShakeDetailActivity profile = Robolectric.buildActivity(HandShakeDetailActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        Taps.tap(profile.chatWithTeacherButton);
        assertTrue(Backend.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null && HandShakeMessageActivity.class.getName()
                .equals(shadowOf(profile).peekNextStartedActivity().getComponent().getClassName()), 30));
        HandShakeMessageActivity chat = Robolectric.buildActivity(HandShakeMessageActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().visible().get();
        View decor = chat.getWindow().getDecorView();
        HandShakeActivityTest.row(chat.messageListView, "Hello! Ask me anything.");
        assertTrue(chat.conversations.get(0).isIncoming);
        assertEquals("matchTeacher", ParseQuery.getQuery("HandShakeMatch").whereEqualTo("handShaker", student.getUsername())
                .whereEqualTo("handShakee", "teacher").getFirst().getString("handShakeType"));

        // The templates: ours opened by its edit button and, slid left, removed by its delete button; a new one
        // written and saved, then picked, fills the input.
        Taps.tap(HandShakeActivityTest.withText(decor, "template"));
        Intent list = shadowOf(chat).getNextStartedActivityForResult().intent;
        MessageTemplateListActivity templates = Robolectric.buildActivity(MessageTemplateListActivity.class, list).setup().visible().get();
        View row = HandShakeActivityTest.row(templates.getListView(), "See you soon.");
        Taps.tap(row.findViewById(R.id.editButton));
        assertEquals(MessageTemplateActivity.class.getName(), shadowOf(templates).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Taps.swipe(row.findViewById(R.id.containerView), -120, 0);
        Taps.tap(row.findViewById(R.id.deleteButton));
        assertTrue(templates.messageTemplates.stream().noneMatch(t -> mine.equals(t.name)));
        assertTrue(Backend.waitFor(() -> {
            try {
                return ((List<?>) ParseCloud.callFunction("getTemplateList", new HashMap<String, Object>())).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Taps.tap(templates.findViewById(R.id.addButton));
        Intent add = shadowOf(templates).getNextStartedActivityForResult().intent;
        MessageTemplateActivity editor = Robolectric.buildActivity(MessageTemplateActivity.class, add).setup().visible().get();
        String content = "New template " + System.nanoTime();
        Taps.tap(editor.contentEditText);
        editor.contentEditText.setText(content);
        Taps.tap(editor.findViewById(R.id.saveButton));
        assertTrue(Backend.waitFor(() -> editor.changed, 30));
        Taps.tap(HandShakeActivityTest.withText(editor.getWindow().getDecorView(), "back"));
        shadowOf(templates).receiveResult(add, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        HandShakeActivityTest.tapRow(templates.getListView(), content);
        assertTrue(templates.isFinishing());
        shadowOf(chat).receiveResult(list, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        assertEquals(content, chat.inputEditText.getText().toString());

        // Sent: the message shows as ours and is saved on the server.
        String text = content + " " + System.nanoTime();
        Taps.tap(chat.inputEditText);
        chat.inputEditText.setText(text);
        Taps.tap(HandShakeActivityTest.withText(decor, "send"));
        assertEquals("", chat.inputEditText.getText().toString());
        HandShakeConversationCellObject sent = chat.conversations.get(chat.conversations.size() - 1);
        assertTrue(sent.isMine);
        assertTrue(Backend.waitFor(() -> !sent.uploading, 30));
        assertFalse(sent.uploadFailed);
        HandShakeActivityTest.row(chat.messageListView, text);
        assertEquals(1, ParseQuery.getQuery("HandShakeMessage").whereEqualTo("receiverUserName", "teacher").whereEqualTo("messageText", text).count());

        // Reporting the teacher: cancelled once (nothing stored), then OK stores the report and tells the user.
        ParseQuery<ParseObject> reports = ParseQuery.getQuery("HandShakeReport").whereEqualTo("reportedUserName", "teacher")
                .whereEqualTo("reporterUserName", student.getUsername());
        Taps.tap(chat.findViewById(R.id.reportButton));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        Taps.tap(asked.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(asked.isShowing());
        assertEquals(0, reports.count());
        Taps.tap(chat.findViewById(R.id.reportButton));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(asked, confirm);
        Taps.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm, 30));
        assertEquals("レシピーの運営側に通報しました。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, reports.count());
        Backend.logOut();
    }
}
