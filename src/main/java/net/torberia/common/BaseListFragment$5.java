package net.torberia.common;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows the given progress bar. The fragment argument is not kept.
 */
public class BaseListFragment$5 implements Runnable {

    public final ProgressBar progressBar;

    public BaseListFragment$5(BaseListFragment fragment, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
