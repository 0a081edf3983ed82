package net.torberia.common;

import android.view.View;

/**
 * Shows the activity's progress bar; progressBar must already be set by onStart.
 */
public class BaseListActivity$1 implements Runnable {

    public final BaseListActivity activity;

    public BaseListActivity$1(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

}
