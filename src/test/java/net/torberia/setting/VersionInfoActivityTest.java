package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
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

/** Version info shows the app's version; its cache button clears the cache on a tap (confirmed) and offers the full clear on a long press. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {

    @Test
    public void showsTheVersionAndClearsTheCache() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        VersionInfoActivity info = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals("Ver. " + TorberiaUtils.getVersionName(info), ((TextView) info.findViewById(R.id.versionTextView)).getText().toString());

        View clearCache = info.findViewById(R.id.clearCacheButton);
        clearCache.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("キャッシュをクリアしました。"));

        // A long press on the same button offers to clear every cache, images included.
        clearCache.performLongClick();
        assertEquals("画像を含むすべてのキャッシュをクリアします。よろしいですか？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Backend.logOut();
    }
}
