package net.torberia.article;

import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows or hides a loading indicator as a request starts, handing back the request's empty
 * parameter map.
 */
public class ProgressUtils {
    public static Map<String, Object> setProgressBarVisibility(ProgressBar progressBar, int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
        return new HashMap<String, Object>();
    }
}
