package com.u2u.yousheng;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
