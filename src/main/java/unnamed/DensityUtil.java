/*
 * Converts dp to pixels with the display density; dp2px and dipToPx give the same result.
 */
package unnamed;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds positive values to the nearest pixel; at density 2.75, 10 dp gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
