/*
 * Each call returns a new object whose hooks all do nothing.
 */
package com.am.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

/** Stand-in for the ad SDK, which can't be had here: it shows no ads. */
public class Wrapper {
  public static Wrapper getInstance(Activity activity) {
    return new Wrapper();
  }

  public void onCreate(Activity activity, Bundle savedInstanceState) {}
  public void onStart(Activity activity) {}
  public void onResume(Activity activity) {}
  public void onPause(Activity activity) {}
  public void onStop(Activity activity) {}
  public void onDestroy(Activity activity) {}
  public void onBackPressed(Activity activity) {}
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {}
}
