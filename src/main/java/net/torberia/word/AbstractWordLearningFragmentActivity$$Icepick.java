/*
 * Saves and restores the activity's enableGotoHomeButton flag in a Bundle, chained to the parent
 * activity's injector. save writes the parent's fields first, restore reads this flag before the
 * parent's fields, and a null bundle leaves the flag unchanged.
 */
package net.torberia.word;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AbstractWordLearningFragmentActivity$$Icepick<T extends AbstractWordLearningFragmentActivity> extends BaseWordListDetailActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper helper =
      new Injector.Helper("net.torberia.word.AbstractWordLearningFragmentActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.enableGotoHomeButton = helper.getBoolean(state, "enableGotoHomeButton");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putBoolean(state, "enableGotoHomeButton", target.enableGotoHomeButton);
  }
}
