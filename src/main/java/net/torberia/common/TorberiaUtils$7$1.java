package net.torberia.common;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

public class TorberiaUtils$7$1 implements FunctionCallback<Integer> {
  public final TorberiaUtils$7 outer;
  public final Map val$profile;

  public TorberiaUtils$7$1(final TorberiaUtils$7 outer, final Map profile) {
    this.outer = outer;
    this.val$profile = profile;
  }

  @Override
  public void done(final Integer result, final ParseException e) {
    // The Facebook email is taken over only when no other user has it. A null result with no
    // error throws on unboxing.
    if (e == null && result == 0){
      this.outer.val$user.put("email", val$profile.get("email"));
    }
    // The profile is stored and the listener called whatever the count or error.
    this.outer.val$user.put("facebookProfile", val$profile);
    this.outer.val$listener.onUserLoaded(this.outer.val$user);
  }

}
