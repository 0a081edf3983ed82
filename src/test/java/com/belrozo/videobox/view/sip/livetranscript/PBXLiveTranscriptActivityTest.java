/*
 * Opens the live transcript activity for one call id and checks that it first shows the preparing
 * prompt, then lists the lines the singleton transcript manager receives for that call. Text typed
 * into the search bar starts a search. Its counter is awaited by polling: the loop sleeps and
 * idles the main looper until some view under the search bar shows "1/4", or until five seconds
 * pass. hasText walks the view tree depth first, so it can find the counter without knowing its
 * id.
 */
package com.belrozo.videobox.view.sip.livetranscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.sip.server.SipCallLiveTranscriptManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.videomeetings.R;

/**
 * The live transcript of a phone call (opened with the intent its starter builds): it waits for the
 * transcript, shows the call's lines as they are transcribed, and its search counts the keyword's matches case-insensitively, without overlaps.
 */
@RunWith(RobolectricTestRunner.class)
public class PBXLiveTranscriptActivityTest {

    @Test
    public void searchCountsTheKeywordsMatches() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PBXLiveTranscriptActivity.class);
        intent.putExtra("arg_call_id", "call-1");
        PBXLiveTranscriptActivity activity = Robolectric.buildActivity(PBXLiveTranscriptActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.zm_pbx_transcript_preparing_prompt_288876),
                ((TextView) activity.findViewById(R.id.tv_transcript_prompt)).getText().toString());

        PBXLiveTranscriptRecyclerView list = activity.findViewById(R.id.rv_transcription);
        // Lines are fed through the manager under the same call id that the intent carries, and
        // the list reflects them as 2 items.
        SipCallLiveTranscriptManager.getInstance().addTranscript("call-1", new TranscriptTextItem(0, "Hello there", "A", 1000));
        // Counting hello case-insensitively without overlaps gives 1 in "Hello there" plus HELLO,
        // hello and hello in this line, 4 in all, so the counter is expected to read 1/4.
        SipCallLiveTranscriptManager.getInstance().addTranscript("call-1", new TranscriptTextItem(1000, "say HELLO again, hellohello", "B", 2000));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        PBXLiveTranscriptSearchBar searchBar = activity.findViewById(R.id.transcription_search_bar);
        searchBar.getEditText().setText("hello");

        long end = System.currentTimeMillis() + 5000;
        // Real time passes between idles in case the search depends on it; the five-second
        // deadline ends the loop, and the assertion after it reports a miss.
        while (!hasText(searchBar, "1/4") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasText(searchBar, "1/4"));
        assertTrue(list.isShowSearchResult());
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the CharSequence directly, so styled text matches without first
        // being converted to a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
