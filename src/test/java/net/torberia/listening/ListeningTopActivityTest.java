package net.torberia.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The listening top's voice tab lists the voice units; a unit opens in the voice player. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTopActivityTest {

    @Test
    public void voiceTabListsUnitsAndOpensOne() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        ListeningTopActivity top = Robolectric.buildActivity(ListeningTopActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> top.pagerCells != null && top.pagerCells.size() == 5, 30));
        top.setCurrentPage(4);

        assertTrue(Backend.waitFor(() -> top.getCurrentListFragment() instanceof VoiceListFragment
                && ((VoiceListFragment) top.getCurrentListFragment()).cells != null, 30));
        VoiceListFragment voices = (VoiceListFragment) top.getCurrentListFragment();
        assertEquals("Morning Dialogues", voices.cells.get(0).getTitle());
        voices.onListItemClick(null, null, 0, 0);

        Intent started = shadowOf(top).getNextStartedActivity();
        assertEquals(VoiceDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("voice-sample-1", ((VoiceCellObject) started.getSerializableExtra("seriesUnit")).getId());
        Backend.logOut();
    }
}
