package net.torberia.common;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Posted to the UI thread from the review request's completion listener. It starts the review flow
 * for the given activity.
 */
public class TorberiaUtils$21$1 implements Runnable {
  public final ReviewManager val$manager;
  public final Activity val$activity;
  public final ReviewInfo val$reviewInfo;

  public TorberiaUtils$21$1(final TorberiaUtils$21 outer, final ReviewManager manager, final Activity activity, final ReviewInfo reviewInfo) {
    this.val$manager = manager;
    this.val$activity = activity;
    this.val$reviewInfo = reviewInfo;
  }

  @Override
  public void run() {
    this.val$manager.launchReviewFlow(this.val$activity, this.val$reviewInfo);
  }
}
