package net.torberia.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A voice unit opened from the list shows its parts in order. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDetailActivityTest {

    @Test
    public void listsTheUnitsParts() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        VoiceCellObject unit = new VoiceCellObject();
        unit.setId("voice-sample-1");
        unit.setTitle("Morning Dialogues");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceDetailActivity.class);
        intent.putExtra("seriesUnit", (java.io.Serializable) unit);
        VoiceDetailActivity activity = Robolectric.buildActivity(VoiceDetailActivity.class, intent).setup().get();

        assertTrue(Backend.waitFor(() -> activity.parts != null && activity.parts.size() == 2, 30));
        assertEquals("Part 1: Good morning", activity.parts.get(0).displayName);
        Backend.logOut();
    }
}
