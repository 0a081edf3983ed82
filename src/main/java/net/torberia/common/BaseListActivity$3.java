package net.torberia.common;

import android.view.View;

/**
 * Hides the progress bar but keeps its space; needs progressBar set by onStart.
 */
public class BaseListActivity$3 implements Runnable {

    public final BaseListActivity activity;

    public BaseListActivity$3(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
