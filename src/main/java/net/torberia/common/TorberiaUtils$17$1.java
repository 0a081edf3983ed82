package net.torberia.common;

import java.util.List;

public class TorberiaUtils$17$1 implements OnCompleteCallback {
  public final TorberiaUtils$17 outer;

  public TorberiaUtils$17$1(final TorberiaUtils$17 outer) {
    this.outer = outer;
  }

  @Override
  public void onComplete(Object result) {
    // The result becomes the shared cache before the listener sees it. A non-List result throws
    // ClassCastException.
    List objects = TorberiaUtils.parseObjectCache = (List) result;
    this.outer.listener.onComplete(objects);
  }
}
