package com.it.bio;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
