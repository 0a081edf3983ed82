package net.torberia.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;

import net.torberia.R;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The listening top, from Home's listening tile on a phone's screen: the voice tab, beyond the screen's edge, is
 * reached by a swipe of the tab strip and opens the voice page, which lists the voice units; a unit opens in the voice
 * player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ListeningTopActivityTest {

    @Test
    public void voiceTabListsUnitsAndOpensOne() throws Exception {
        Intent started = openTheVoiceUnit();
        assertEquals(VoiceDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("voice-sample-1", ((VoiceCellObject) started.getSerializableExtra("seriesUnit")).getId());
        Backend.logOut();
    }

    /** A new user's way from Home to the voice page's first unit, by taps; the voice player's intent it starts. */
    static Intent openTheVoiceUnit() throws Exception {
        Backend.signUpNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tapHomeTile(home, "listening");
        ListeningTopActivity top = Robolectric.buildActivity(ListeningTopActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().visible().get();
        assertTrue(Backend.waitFor(() -> top.pagerCells != null && top.pagerCells.size() == 5, 30));
        Taps.frames(top.viewPager);

        // The voice tab lies beyond the screen's right edge until the tab strip is swiped.
        GridView tabs = top.findViewById(R.id.listTitleGridView);
        View voiceTab = tabs.getChildAt(4);
        Rect seen = new Rect();
        assertTrue(!voiceTab.getGlobalVisibleRect(seen));
        Taps.swipe(top.findViewById(R.id.listTitleHorizontalScrollView), -300, 0);
        assertTrue(voiceTab.getGlobalVisibleRect(seen) && seen.width() == voiceTab.getWidth());
        Taps.tap(voiceTab);
        Taps.frames(tabs);
        assertEquals(4, top.viewPager.getCurrentItem());
        assertTrue(Backend.waitFor(() -> top.getCurrentListFragment() instanceof VoiceListFragment
                && ((VoiceListFragment) top.getCurrentListFragment()).cells != null, 30));
        VoiceListFragment voices = (VoiceListFragment) top.getCurrentListFragment();
        assertEquals("Morning Dialogues", voices.cells.get(0).getTitle());
        Taps.frames(tabs);
        Taps.tap(voices.gridView.getChildAt(voices.gridView.getHeaderViewsCount()));
        Taps.frames(tabs);
        return shadowOf(top).getNextStartedActivity();
    }
}
