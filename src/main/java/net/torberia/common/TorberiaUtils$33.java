package net.torberia.common;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;

public class TorberiaUtils$33 implements FunctionCallback<Integer> {
  public final ParseUser val$user;
  public final HashMap val$data;
  public final OnCompleteListenerWithParseUser val$listener;

  public TorberiaUtils$33(ParseUser user, HashMap data, OnCompleteListenerWithParseUser listener) {
    super();
    this.val$user = user;
    this.val$data = data;
    this.val$listener = listener;
  }

  @Override
  public void done(Integer result, ParseException e) {
    // Email is set only when the count is exactly zero. An error leaves it unset. A null result
    // with no error throws on unboxing.
    if (e == null && result == 0) {
      // すでに同じメールアドレスのアカウントが存在しない

      // メールアドレス登録
      val$user.put("email", val$data.get("email"));
    }

    // Called on every path, so the listener must not be null.
    val$listener.onUserLoaded(val$user);
  }
}
