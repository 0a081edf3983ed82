// Stand-in for the Facebook SDK's share dialog: there is no Facebook app here, so it can show nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private ShareDialog() { }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        android.util.Log.w("ShareDialog", "stand-in: no Facebook app to share " + content.contentUrl);
    }
}
