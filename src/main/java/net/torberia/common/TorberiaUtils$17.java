package net.torberia.common;

import com.parse.FunctionCallback;
import com.parse.ParseException;

public class TorberiaUtils$17 implements FunctionCallback<Object> {
  public final OnCompletionListenerWithObject listener;

  public TorberiaUtils$17(final OnCompletionListenerWithObject listener) {
    this.listener = listener;
  }

  @Override
  public void done(Object speakingCategoryList, ParseException e) {
    // The category list is cached and handed on on the main thread (TorberiaUtils$17$1).
    TorberiaUtils.runOnMainThread(new TorberiaUtils$17$1(this), speakingCategoryList);
  }
}
