/*
 * Sizes the activity's banner placeholder to a 320 by 50 proportion, using the shorter screen side
 * as its width so the banner fits in either orientation.
 */
package com.fensalia.makeme.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.photocameraguy.MakeMeGirl.R;

public class PublishTools {
  public static void setupAdHolder(Activity activity) {
    // The caller's layout must already contain bannerPlaceholder, so this runs after
    // setContentView, as both activities do.
    LinearLayout banner = activity.findViewById(R.id.bannerPlaceholder);

    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    int screenWidth = dm.widthPixels;
    int screenHeight = dm.heightPixels;
    int bannerHeight;
    int bannerWidth;

    if (screenWidth <= screenHeight) {
      //Portrait
      bannerWidth = screenWidth;
      // Integer division rounds down: a 1080 px side gives 1080 * 50 / 320 = 168 px, and a
      // landscape 1920 by 1080 screen gives the same 1080 by 168 banner.
      bannerHeight = (screenWidth * 50) / 320;

    } else {
      //Landscape
      bannerWidth = screenHeight;
      bannerHeight = (screenHeight * 50) / 320;
    }
    banner.getLayoutParams().width = bannerWidth;
    banner.getLayoutParams().height = bannerHeight;
    banner.requestLayout();
  }
}
