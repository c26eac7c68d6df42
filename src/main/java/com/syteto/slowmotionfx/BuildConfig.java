package com.syteto.slowmotionfx;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
