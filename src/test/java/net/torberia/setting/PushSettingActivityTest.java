/*
 * Seeds the logged-in user's push times with entry "1" enabled at 08:00, changes it to 09:30 in
 * the settings screen's time dialog, and leaves by the back button. It then waits until the server
 * copy of UserPreference shows the new time.
 */
package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push reminders: a reminder time picked in its dialog is saved with the user's settings on leaving. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingActivityTest {

    @Test
    public void savesThePickedReminderTime() throws Exception {
        Backend.logIn();
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        Map<String, Object> times = new HashMap<>();
        // An entry is a list of the enabled flag and then a Date; parsing only "HH:mm" puts the
        // time on 1 January 1970 in the default zone, and only hour and minute are compared later.
        times.put("1", new ArrayList<Object>(Arrays.asList(true, new SimpleDateFormat("HH:mm").parse("08:00"))));
        preference.put("pushTimes", times);
        preference.save();
        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // Section rows are skipped and the last row whose id is "1" wins; with no match, row stays
        // -1.
        int row = -1;
        for (int i = 0; i < push.cellObjects.size(); i++) {
            if (!push.cellObjects.get(i).isTypeSection() && "1".equals(push.cellObjects.get(i).getId())) {
                row = i;
            }
        }
        // The activity's own click handler gets the list index directly, without going through the
        // list view.
        push.onItemClick(null, null, row, row);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        push.clickBackButton(null);

        assertTrue(Backend.waitFor(() -> {
            try {
                // The row is found by username, and index 1 of entry "1" holds the saved Date;
                // formatting it with the same pattern gives 09:30 only if the picked time was
                // stored.
                List<Object> saved = (List<Object>) ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME)
                        .getFirst().getMap("pushTimes").get("1");
                return "09:30".equals(new SimpleDateFormat("HH:mm").format((Date) saved.get(1)));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        assertEquals(true, push.isFinishing());
        Backend.logOut();
    }
}
