/*
 * Copies the fragment's eight @State fields into a Bundle and back, each under the helper's prefix
 * plus the field name. save lets the superclass injector write first and then adds these fields.
 * restore reads these fields first and then passes the bundle up. A null bundle makes restore
 * return at once, so the fields keep whatever values they already had.
 */
package net.torberia.word;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AbstractWordLearningFragment$$Icepick<T extends AbstractWordLearningFragment> extends Injector.Object<T> {
  /**
   * Shared by every instance of this class; in the code here it stays empty and is only handed to
   * the helper.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H =
      new Injector.Helper("net.torberia.word.AbstractWordLearningFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    // Any value read here replaces the one the fragment took from its arguments, because the
    // fragment calls restore after onCreateView.
    target.wordBookKeyName = H.getString(state, "wordBookKeyName");
    target.dataSourceName = H.getString(state, "dataSourceName");
    target.parseClassName = H.getString(state, "parseClassName");
    target.isSoundFileUrlSha256 = H.getBoolean(state, "isSoundFileUrlSha256");
    target.isPremium = H.getBoolean(state, "isPremium");
    target.isPurchased = H.getBoolean(state, "isPurchased");
    target.isSearchedWordBook = H.getBoolean(state, "isSearchedWordBook");
    target.isBookmarkedWordBook = H.getBoolean(state, "isBookmarkedWordBook");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The superclass writes first so that its keys and these keys land in the same bundle.
    super.save(target, state);
    H.putString(state, "wordBookKeyName", target.wordBookKeyName);
    H.putString(state, "dataSourceName", target.dataSourceName);
    H.putString(state, "parseClassName", target.parseClassName);
    H.putBoolean(state, "isSoundFileUrlSha256", target.isSoundFileUrlSha256);
    H.putBoolean(state, "isPremium", target.isPremium);
    H.putBoolean(state, "isPurchased", target.isPurchased);
    H.putBoolean(state, "isSearchedWordBook", target.isSearchedWordBook);
    H.putBoolean(state, "isBookmarkedWordBook", target.isBookmarkedWordBook);
  }
}
