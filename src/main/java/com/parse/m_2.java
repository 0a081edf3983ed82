package com.parse;

public final class m_2 {
  /**
   * Throws ClassCastException if item1 is not a ParseException. A null item1 is passed on as null.
   */
  public static void a(DeleteCallback callback, Throwable item1) {
    callback.done((ParseException) item1);
  }
}
