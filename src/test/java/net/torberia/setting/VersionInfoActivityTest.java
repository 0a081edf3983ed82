package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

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

import java.io.File;
import java.nio.file.Files;

/** Version info shows the app's version; its cache button clears the cache on a tap (confirmed) and offers the full clear on a long press. */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoActivityTest {

    @Test
    public void showsTheVersionAndClearsTheCache() throws Exception {
        // Glide is one per process; an earlier test's instance would clear that test's cache folder.
        Glide.tearDown();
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
        // The image cache holds a file, which the full clear removes with the rest.
        File image = new File(Glide.getPhotoCacheDir(info), "image.0");
        Files.write(image.toPath(), new byte[] {1});
        clearCache.performLongClick();
        AlertDialog clearAll = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("画像を含むすべてのキャッシュをクリアします。よろしいですか？", shadowOf(clearAll).getMessage().toString());
        clearAll.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.waitFor(() -> !image.exists(), 10));
        Backend.logOut();
    }
}
