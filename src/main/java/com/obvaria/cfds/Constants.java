/*
 * Declares a single shared application-wide string constant.
 */
package com.obvaria.cfds;

public class Constants {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

}
