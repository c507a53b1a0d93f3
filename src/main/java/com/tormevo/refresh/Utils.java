/*
 * Converts a dp value to whole pixels, rounding to the nearest pixel: 10 dp at density 1.5 gives
 * 10 * 1.5 + 0.5 = 15.5, truncated to 15.
 */
package com.tormevo.refresh;

import android.content.Context;

public class Utils {

    /** dp 转 px */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
