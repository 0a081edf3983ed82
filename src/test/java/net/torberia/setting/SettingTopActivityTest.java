package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import net.torberia.common.TorberiaUtils;
import net.torberia.home.HowToUseTopActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings menu: each entry opens its screen (how-to guides, push reminders, version). */
@RunWith(RobolectricTestRunner.class)
public class SettingTopActivityTest {

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        SettingTopActivity menu = Robolectric.buildActivity(SettingTopActivity.class).setup().get();

        assertEquals(HowToUseTopActivity.class.getName(), open(menu, 2));
        assertEquals(PushSettingActivity.class.getName(), open(menu, 5));
        assertEquals(VersionInfoActivity.class.getName(), open(menu, 17));
        Backend.logOut();
    }

    /** Taps the entry whose destination id is given; the class name of the screen it starts. */
    private static String open(SettingTopActivity menu, int destination) {
        for (int i = 0; i < menu.cellObjects.size(); i++) {
            if (!menu.cellObjects.get(i).isTypeSection() && menu.cellObjects.get(i).getPosition() == destination) {
                menu.onItemClick(null, null, i, i);
                return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
            }
        }
        return null;
    }
}
