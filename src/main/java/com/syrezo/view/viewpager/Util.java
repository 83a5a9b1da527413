/*
 * Converts dp values to whole pixels using a Resources object's display metrics.
 */
package com.syrezo.view.viewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

  public static int dpToPx(final Resources res, final int dp) {
    // The cast truncates, so 3 dp at density 1.5 yields 4.5, returned as 4.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
  }
}
