package com.oracle.apps.crmod.mobile.android;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
