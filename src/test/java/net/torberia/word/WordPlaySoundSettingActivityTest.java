package net.torberia.word;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Map;

import net.torberia.R;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sound settings: picking "2回" for the repeat count and leaving the screen stores it in the
 * user's preferences (playSoundConfig) on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WordPlaySoundSettingActivityTest {

    @Test
    public void repeatCountIsSavedOnLeaving() throws Exception {
        Backend.logIn();
        WordPlaySoundSettingActivity activity = Robolectric.buildActivity(WordPlaySoundSettingActivity.class).setup().get();
        RadioButton twice = activity.getListView().findViewById(R.id.centerSegment);
        twice.performClick();
        activity.clickBackButton(null);
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst();
                Map<String, Object> config = preference.getMap("playSoundConfig");
                return config != null && Integer.valueOf(2).equals(config.get("repeatCount"));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }
}
