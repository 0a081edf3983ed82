package com.parse;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The kind is stored but never changes the result. call() always returns r.exists() boxed as a
 * Boolean.
 */
public final class q_2 implements Callable {
  public final int q;
  public final File r;

  public q_2(File file, int kind) {
    this.q = kind;
    switch (kind) {
      default:
        this.r = file;
        return;
    }
  }


  @Override
  public Object call () {
    switch (q) {
      default: return r.exists();
    }
  }
}
