package net.torberia.common;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

public class TorberiaUtils$21 implements FunctionCallback<Map<String, Object>> {
  public final Activity val$activity;

  public TorberiaUtils$21(Activity activity) {
    super();
    this.val$activity = activity;
  }

  @Override
  public void done(final Map<String, Object> result, ParseException e) {
    if (e != null) {
      Log.e("[torberia]", "エラー発生", e);
    } else if ((Boolean) result.get("isEnable")) {
      // Without an activity, no review flow is requested.
      if (val$activity != null) {
        final ReviewManager manager = ReviewManagerFactory.create(val$activity);
        Task<ReviewInfo> flowTask = manager.requestReviewFlow();
        final Activity activity = val$activity;
        flowTask.addOnCompleteListener(task -> {
          // A failed request is dropped silently. On success, the launch is posted to the
          // activity's UI thread.
          if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            activity.runOnUiThread(new TorberiaUtils$21$1(this, manager, activity, reviewInfo));
          }
        });
      }
    }

  }
}
