/*
 * Returns values fixed in BuildConfig at build time; the channel is the product flavor's name, and
 * needLoadDomainFile is a build switch.
 */
package com.obvaria.cfds.utils;

import com.obvaria.cfds.BuildConfig;

/**
 * 应用信息：品牌、版本、渠道
 */
public class AppInfoUtil {

    public static String getBrand() {
        return BuildConfig.BRAND;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getChannelNumber() {
        return BuildConfig.FLAVOR;
    }

    public static boolean needLoadDomainFile() {
        return BuildConfig.LOAD_DOMAIN_FILE;
    }
}
