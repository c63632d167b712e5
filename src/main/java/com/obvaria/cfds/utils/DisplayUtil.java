/*
 * Converts dp to pixels and reads the screen width; getScreenWidth needs init to be called first,
 * since it uses the stored application context.
 */
package com.obvaria.cfds.utils;

import android.content.Context;

public class DisplayUtil {

    private static Context sContext;

    /**
     * 要在 Application onCreate 调用
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static float dp2px(float dp, Context context) {
        // Pixels are dp times density; for example, 16 dp at density 2.0 gives 32.0.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }
}
