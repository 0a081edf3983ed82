package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseQuery;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat with a teacher (as TeacherListFragment opens it): the conversation loads, a template
 * fills the input, and a sent message is saved on the server.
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

        // The template list returns the picked template's text.
        chat.clickTemplateButton(null);
        Intent templateIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        MessageTemplateListActivity templates = Robolectric.buildActivity(MessageTemplateListActivity.class, templateIntent).setup().get();
        assertTrue(Backend.waitFor(() -> templates.getListAdapter() != null && templates.getListAdapter().getCount() > 0, 30));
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
        Backend.logOut();
    }
}
