package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Version info shows the app's version, and the confirmed cache clear reports that it is done. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {

    @Test
    public void showsTheVersionAndClearsTheCache() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        VersionInfoActivity info = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals("Ver. " + TorberiaUtils.getVersionName(info), ((TextView) info.findViewById(R.id.versionTextView)).getText().toString());

        info.clickClearCache(null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("キャッシュをクリアしました。"));
        Backend.logOut();
    }
}
