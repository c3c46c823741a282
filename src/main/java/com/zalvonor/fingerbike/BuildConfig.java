package com.zalvonor.fingerbike;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
