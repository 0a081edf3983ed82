package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The chat with a teacher (as TeacherListFragment opens it): the conversation loads, a template
 * fills the input (a new one is created from the list), a sent message is saved on the server and
 * the teacher can be reported (an ad's inquiry: ArticleListFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
public class HandShakeMessageActivityTest {

    @Test
    public void loadsConversationAndSendsMessage() throws Exception {
        Backend.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandShakeMessageActivity.class);
        intent.putExtra("targetUser", new HandShakeUserCellObject("teacher", "Tanaka Sensei", "", 1).getSerializableObject());
        intent.putExtra("additionalMessage", "");
        HandShakeMessageActivity chat = Robolectric.buildActivity(HandShakeMessageActivity.class, intent).setup().get();
        assertTrue(Backend.waitFor(() -> !chat.conversations.isEmpty(), 30));
        // The teacher's seed message is incoming; rows sent by earlier runs may come before it
        // in the shared database.
        assertTrue(chat.conversations.stream().anyMatch(c -> "Hello! Welcome to my lessons.".equals(c.text) && c.isIncoming));

        // A template of our own: its row's edit button opens it, its delete button removes it.
        String mine = "mine-" + System.currentTimeMillis();
        Map<String, Object> own = new HashMap<>();
        own.put("name", mine);
        own.put("title", "Mine");
        own.put("content", "See you soon.");
        ParseCloud.callFunction("updateMessageTemplate", own);
        chat.clickTemplateButton(null);
        Intent templateIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        MessageTemplateListActivity templates = Robolectric.buildActivity(MessageTemplateListActivity.class, templateIntent).setup().get();
        assertTrue(Backend.waitFor(() -> templates.getListAdapter() != null && templates.getListAdapter().getCount() > 0, 30));
        int row = 0;
        while (!mine.equals(templates.messageTemplates.get(row).name)) {
            row++;
        }
        View cell = templates.getListAdapter().getView(row, null, templates.getListView());
        cell.findViewById(R.id.editButton).performClick();
        Intent edit = shadowOf(templates).getNextStartedActivityForResult().intent;
        assertEquals(MessageTemplateActivity.class.getName(), edit.getComponent().getClassName());
        cell.findViewById(R.id.deleteButton).performClick();
        assertTrue(templates.messageTemplates.stream().noneMatch(t -> mine.equals(t.name)));
        assertTrue(Backend.waitFor(() -> {
            try {
                return ((List<?>) ParseCloud.callFunction("getTemplateList", new HashMap<String, Object>())).stream()
                        .noneMatch(t -> mine.equals(((Map<?, ?>) t).get("name")));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        // A new template: the list's add button opens an empty one; its save creates it on the server.
        templates.findViewById(R.id.addButton).performClick();
        MessageTemplateActivity editor = Robolectric.buildActivity(MessageTemplateActivity.class,
                shadowOf(templates).getNextStartedActivityForResult().intent).setup().get();
        String content = "New template " + System.currentTimeMillis();
        editor.contentEditText.setText(content);
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(Backend.waitFor(() -> editor.changed, 30));
        editor.clickBackButton(null);
        templates.onActivityResult(555, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(content, templates.messageTemplates.get(0).content);
        assertTrue(((List<?>) ParseCloud.callFunction("getTemplateList", new HashMap<String, Object>())).stream()
                .anyMatch(t -> content.equals(((Map<?, ?>) t).get("content"))));
        templates.getListView().performItemClick(null, 0, 0);
        assertTrue(templates.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());
        chat.onActivityResult(HandShakeMessageActivity.REQUEST_TEMPLATE, Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        String template = chat.inputEditText.getText().toString();
        assertFalse(template.isEmpty());

        String text = template + " " + System.currentTimeMillis();
        chat.inputEditText.setText(text);
        chat.clickSendButton(null);
        assertEquals("", chat.inputEditText.getText().toString());
        HandShakeConversationCellObject sent = chat.conversations.get(chat.conversations.size() - 1);
        assertTrue(sent.isMine);
        assertTrue(Backend.waitFor(() -> !sent.uploading, 30));
        assertFalse(sent.uploadFailed);
        assertEquals(1, ParseQuery.getQuery("HandShakeMessage").whereEqualTo("receiverUserName", "teacher").whereEqualTo("messageText", text).count());

        // Reporting the teacher: the report button, then OK, stores the report and tells the user.
        chat.findViewById(R.id.reportButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestDialog() != confirm, 30));
        assertEquals("レシピーの運営側に通報しました。", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals(1, ParseQuery.getQuery("HandShakeReport").whereEqualTo("reportedUserName", "teacher")
                .whereEqualTo("reporterUserName", ParseUser.getCurrentUser().getUsername()).count());
        Backend.logOut();
    }
}
