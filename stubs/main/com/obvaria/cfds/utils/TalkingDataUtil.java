/*
 * Plain stand-in for the analytics SDK's start-up, which can't be had here: it records that the
 * analytics were started and sends nothing.
 */
package com.obvaria.cfds.utils;

import android.content.Context;

public class TalkingDataUtil {

    public static void init(Context context) {
        Logger.d("TalkingData", "analytics stand-in started for " + context.getPackageName());
    }
}
