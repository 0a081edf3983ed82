/*
 * Opens the in-app web page screen with a page address and a title in its intent extras (keys
 * keyUrl and keyTitle), then checks that the web view's last loaded address and the header text
 * show exactly those values.
 */
package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.torberia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app web page shows the page and the title it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class GeneralWebViewActivityTest {

    @Test
    public void showsTheGivenPageAndTitle() {
        // The same address and title are asserted below, so a change here needs the matching
        // assertion changed too.
        Intent open = new Intent().putExtra("keyUrl", "https://www.lingora.example/faq/").putExtra("keyTitle", "よくあるご質問");
        GeneralWebViewActivity web = Robolectric.buildActivity(GeneralWebViewActivity.class, open).setup().get();
        assertEquals("https://www.lingora.example/faq/", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("よくあるご質問", ((TextView) web.findViewById(R.id.headerTitleTextView)).getText().toString());
    }
}
