/*
 * Launches the app's web screen and decides what happens when a WebView is about to load a URL.
 * The open methods build a URL, sometimes resolving a path through ApiConfig and adding query
 * parameters from getAppInfoMap or getCrmInfoMap through UrlBuilder, then pass it to WebActivity.
 * overrideUrlLoad compares the URL's scheme prefix, ignoring case, and either handles it itself
 * and returns true, or returns false so the WebView loads http and https pages as usual. No state
 * is kept between calls.
 */
package com.obvaria.cfds.web.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.utils.AppInfoUtil;
import com.obvaria.cfds.utils.AppUtil;
import com.obvaria.cfds.utils.ToastUtil;
import com.obvaria.cfds.utils.UrlBuilder;
import com.obvaria.cfds.web.WebActivity;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ClassName: WebOpenMiddleWare.java <br/>
 * Package: com.obvaria.cfds.web.util <br/>
 */
public class WebOpenMiddleWare {


    // 电话
    static final String SCHEME_TEL = "tel:";
    // 电邮
    static final String SCHEME_MAIL = "mailto:";
    // 功能调用
    static final String SCHEME_GO_APP_PAGE = "gopage:";
    /** 调出支付宝* */
    static final String SCHEME_ALI_PAY = "alipays:";
    //QQ
    static final String SCHEME_QQ = "mqqwpa:";
    // 分隔符
    static final String SCHEME_DIVISION = "//";

    /**
     * Only URLs with these two prefixes are left for the WebView to load; any other prefix not
     * matched earlier goes to AppUtil.openUri.
     */
    static final String SCHEME_HTTP = "http:";
    static final String SCHEME_HTTPS = "https:";


    /**
     * openUrl:(打开webview). <br/>
     *
     * @param context 上下文
     * @param url     打开链接地址
     */
    public static void openUrl(Context context, String url) {
        WebActivity.openUrl(context, url);
    }

    /**
     * openUrlWithInfo:(打开webActivity，附带app相关描述信息：品牌、渠道号、版本号). <br/>
     *
     * @param context 上下文
     * @param url     打开链接地址
     */
    public static void openUrlWithInfo(Context context, String url) {
        // Adds brand, channel, appVersion and app=Android as query parameters before opening.
        String fullUrl = genUrlWithParam(url, getAppInfoMap());
        WebActivity.openUrl(context, fullUrl);
    }

    /**
     * openPathWithInfo:(打开webActivity，附带app相关描述信息：品牌、渠道号、版本号). <br/>
     *
     * @param context 上下文
     * @param path    打开链接地址path
     */
    public static void openPathWithInfo(Context context, String path) {
        // The path is first turned into a full URL by ApiConfig.getFullWebUrl, then gets the same
        // app parameters as openUrlWithInfo.
        String url = ApiConfig.getFullWebUrl(path);
        String fullUrl = genUrlWithParam(url, getAppInfoMap());
        WebActivity.openUrl(context, fullUrl);
    }

    /**
     * openUrlWithTitle:(打开webview). <br/>
     *
     * @param context 上下文
     * @param url     打开链接地址
     */
    public static void openUrlWithTitle(Context context, String url) {
        WebActivity.openUrlWithTitle(context, url);
    }

    /**
     * openUrlWithTitleAndCover:(打开webview，指定分享封面). <br/>
     *
     * @param context              上下文
     * @param url                  打开链接地址
     * @param shareconvertInfoJson 特殊分享信息
     */
    public static void openUrlWithTitleAndCover(Context context, String url, String shareconvertInfoJson) {
        WebActivity.openUrlWithTitleAndCover(context, url, shareconvertInfoJson);
    }

    /**
     * openUrlWithInfoAndTitle:(打开webActivity，附带app相关描述信息：品牌、渠道号、版本号). <br/>
     *
     * @param context 上下文
     * @param url     打开链接地址
     */
    public static void openUrlWithInfoAndTitle(Context context, String url) {
        // Same parameters as openUrlWithInfo, but opened through WebActivity.openUrlWithTitle.
        String fullUrl = genUrlWithParam(url, getAppInfoMap());
        WebActivity.openUrlWithTitle(context, fullUrl);
    }

    /**
     * openPathWithInfoAndTitle:(打开webActivity，附带app相关描述信息：品牌、渠道号、版本号). <br/>
     *
     * @param context 上下文
     * @param path    打开链接地址path
     */
    public static void openPathWithInfoAndTitle(Context context, String path) {
        String url = ApiConfig.getFullWebUrl(path);
        String fullUrl = genUrlWithParam(url, getAppInfoMap());
        WebActivity.openUrlWithTitle(context, fullUrl);
    }



    /**
     * openCrmWithInfo:(打开CRM webActivity，附带crm跳转参数). <br/>
     *
     * @param context 上下文
     * @param path    打开链接地址path
     * @param title   标题
     */
    public static void openCrmWithInfo(Context context, String path, String title) {
        // Uses the CRM base URL and only the insertApp=1 parameter, not the app-info ones, and
        // passes an explicit title.
        String url = ApiConfig.getFullCrmUrl(path);
        String fullUrl = getCrmUrlWithParam(url, getCrmInfoMap());
        WebActivity.openUrlWithTitle(context, fullUrl, title);
    }

    /**
     * getCrmUrlWithParam:(生成URL链接 的参数). <br/>
     *
     * @param url   链接地址
     * @param param 参数
     * @return 带参数的完整链接<br/>
     */
    private static String getCrmUrlWithParam(String url, Map<String, Object> param) {
        // Works like genUrlWithParam, except that values are Objects, so the Integer from
        // getCrmInfoMap reaches UrlBuilder.put as an Object.
        UrlBuilder builder = new UrlBuilder();
        builder.url(url);

        // With a null map, the URL is returned as UrlBuilder renders it, with no added parameters.
        if (param != null) {
            Set<Map.Entry<String, Object>> entries = param.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }

        url = builder.toUrl();
        return url;
    }

    /**
     * genUrlWithParam:(生成URL链接 的参数). <br/>
     *
     * @param url   链接地址
     * @param param 参数
     * @return 带参数的完整链接<br/>
     */
    public static String genUrlWithParam(String url, Map<String, String> param) {

        UrlBuilder builder = new UrlBuilder();
        builder.url(url);

        // HashMap iteration order is not specified, so the order of the parameters in the result
        // is not fixed.
        if (param != null) {
            Set<Map.Entry<String, String>> entries = param.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }

        url = builder.toUrl();
        return url;
    }

    /**
     * getCrmInfoMap:(跳转crm 需要带上的特定参数). <br/>
     *
     * @return crm跳转基本参数<br/>
     */
    public static Map<String, Object> getCrmInfoMap() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("insertApp", 1);

        return param;
    }


    /**
     * getAppInfoMap:(返回app 相关信息). <br/>
     *
     * @return app 基本参数<br/>
     */
    public static Map<String, String> getAppInfoMap() {
        // A new map is built on each call, and its values are read from AppInfoUtil at call time.
        Map<String, String> param = new HashMap<String, String>();
        param.put("brand", AppInfoUtil.getBrand());
        param.put("channel", AppInfoUtil.getChannelNumber());
        param.put("appVersion", AppInfoUtil.getVersionName());
        param.put("app", "Android");


        return param;
    }


    /**
     * overrideUrlLoad:(对于外联ACTION动作的处理，返回值为true,则拦截处理，否则继续加载url). <br/>
     *
     * @param activity 上下文
     * @param url
     */
    public static boolean overrideUrlLoad(Activity activity, WebView webView, String url) {
        boolean status = false;

        // Returning true for a null or empty URL means the WebView loads nothing.
        if (url == null || url.length() == 0) {
            return true;
        }

        // Only the prefix is compared and case is ignored, so "TEL:123" also matches; ACTION_DIAL
        // opens the dialer with the number filled in and does not place the call.
        if (url.regionMatches(true, 0, SCHEME_TEL, 0, SCHEME_TEL.length())) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            activity.startActivity(intent);
            status = true;
        }

        else if (url.regionMatches(true, 0, SCHEME_MAIL, 0, SCHEME_MAIL.length())) {
            // mailto links are marked as handled and nothing is launched.
            status = true;

        } else if (url.regionMatches(true, 0, SCHEME_GO_APP_PAGE, 0,
                SCHEME_GO_APP_PAGE.length())) {

            String resultStr = null;
            if (url.contains("opensysbrowser")) {

                url = url.substring(url.indexOf("=") + 1, url.length());
                AppUtil.openUri(activity, url);
                status = true;
            } else if (url.contains("copy=")) {
                url = url.substring(url.indexOf("=") + 1, url.length());
                AppUtil.copy(activity, url);
                status = true;
            } else {
                status = true;
                String[] strs = url.split(SCHEME_DIVISION);
                if (strs.length > 1) {
                    resultStr = strs[1];

                    if (resultStr == null) {
                        // we don't need to do any thing
                        status = true;
                    } else if ("home".equalsIgnoreCase(resultStr)) {

                    } else if ("quotation".equalsIgnoreCase(resultStr)) {

                    } else if ("register".equalsIgnoreCase(resultStr)) {
                    } else if ("login".equalsIgnoreCase(resultStr)) {
                    } else if ("backtoapp".equalsIgnoreCase(resultStr)) {
                        // Outside WebActivity the activity is closed. Inside it, the web history
                        // is popped first and the activity closes only when there is no page to go
                        // back to, so webView must be non-null in that case.
                        if (activity instanceof WebActivity == false) {
                            activity.finish();
                        } else {
                            if (!webView.canGoBack()) {
                                activity.finish();
                            } else {
                                webView.goBack();
                            }
                        }

                    } else if ("service".equalsIgnoreCase(resultStr)) {
                    } else {
                        if (resultStr.startsWith("newtab")) {
                            strs = resultStr.split("=");
                            if (strs.length > 1) {
                                url = url.substring(url.indexOf("=") + 1);
                                WebActivity.openUrl(activity, url);
                            }
                        } else if (resultStr.startsWith("opensysbrowser")) {
                            strs = resultStr.split("=");
                            if (strs.length > 1) {
                                url = strs[1];
                                AppUtil.openUri(activity, url);
                            }
                        }
                    }
                }
            }
        } else if (url.regionMatches(true, 0, SCHEME_QQ, 0,
                SCHEME_QQ.length())) {

            try {
                // A URL that is not an intent: URI parses into an ACTION_VIEW intent with the URL
                // as its data. Clearing component and selector, adding BROWSABLE and stripping the
                // URI grant flags limits the launch to activities that accept browsable intents,
                // with no URI permissions passed on.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // resolveActivity confirms that some installed app handles the intent; otherwise a
                // toast is shown instead of calling startActivity, which would throw
                // ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    ToastUtil.showShortToastMsg("启动QQ失败");
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                ToastUtil.showShortToastMsg("启动QQ失败");
            }
            // The URL is consumed whether or not an app was launched.
            status = true;

        } else if (url.regionMatches(true, 0, SCHEME_ALI_PAY, 0,
                SCHEME_ALI_PAY.length())) {

            // alipays: links go straight to AppUtil.openUri and never load in the WebView.
            AppUtil.openUri(activity, url);
            status = true;
        } else {

            boolean isSchemeHttp = url.regionMatches(true, 0, SCHEME_HTTP, 0,
                    SCHEME_HTTP.length());

            boolean isSchemeHttps = url.regionMatches(true, 0, SCHEME_HTTPS, 0,
                    SCHEME_HTTPS.length());

            /**
             * HTTP或HTTPS开头，则继续加载，否则交给系统打开
             */
            if (isSchemeHttp || isSchemeHttps) {
                status = false;

            } else {
                // Any other scheme, such as a custom app link, is handed to AppUtil.openUri
                // instead of being loaded in the WebView.
                AppUtil.openUri(activity, url);
                status = true;
            }

        }
        return status;
    }

}
