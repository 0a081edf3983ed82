package net.torberia.common;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class TorberiaUtils$16 implements FindCallback<ParseObject> {
  public final ParseQuery val$query;
  public final OnCompleteListener val$listener;

  public TorberiaUtils$16(final ParseQuery query, OnCompleteListener listener) {
    super();
    this.val$query = query;
    this.val$listener = listener;
  }

  @Override
  public void done(final List<ParseObject> parseObjectList, ParseException e) {
    if (null == e) {
      // Only a non-empty result is cached. An empty result or an error drops the query's cached
      // result so it is not reused.
      if (parseObjectList.size() > 0) {
        TorberiaUtils.cacheParseObjects(parseObjectList);
      } else {
        val$query.clearCachedResult();
      }
    } else {
      val$query.clearCachedResult();
    }

    // Called on every path, with no sign of whether the fetch succeeded.
    if (val$listener != null) {
      val$listener.onComplete();
    }
  }
}
