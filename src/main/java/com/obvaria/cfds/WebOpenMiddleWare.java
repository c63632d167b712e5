/*
 * Decides how a WebView link is handled: tel: opens the dialer, mailto: is swallowed, gopage: runs
 * in-app commands, mqqwpa:, alipays: and other custom schemes go to outside apps, and http/https
 * are left for the WebView to load. overrideUrlLoad returns true when the link was handled here
 * and false when the WebView should load it. The remaining public helpers build a URL with query
 * parameters and the standard app-info parameter map.
 */
package com.obvaria.cfds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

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
 * 页面跳转中间件
 *
 */
public class WebOpenMiddleWare {
    private static final String SCHEME_TEL = "tel:";
    private static final String SCHEME_MAIL = "mailto:";
    private static final String SCHEME_GO_APP_PAGE = "gopage:";
    private static final String SCHEME_DIVISION = "//";
    private static final String SCHEME_ALI_PAY = "alipays:";
    private static final String SCHEME_QQ = "mqqwpa:";
    private static final String SCHEME_HTTP = "http:";
    private static final String SCHEME_HTTPS = "https:";



    /**
     * Each entry is passed to UrlBuilder in the map's iteration order; with a null map only the
     * base url is given to the builder.
     */
    public static String genUrlWithParam(String url, Map<String, String> param) {
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.url(url);
        if (param != null) {
            Set<Map.Entry<String, String>> set = param.entrySet();
            for (Map.Entry<String, String> entry : set) {
                urlBuilder.put(entry.getKey(), entry.getValue());
            }

        }
        return urlBuilder.toUrl();
    }

    /**
     * A new mutable map is built on every call, so callers may add their own entries; app is
     * always the literal Android.
     */
    public static Map<String, String> getAppInfoMap() {
        Map<String, String> map = new HashMap<>();
        map.put("brand", AppInfoUtil.getBrand());//brand
        map.put("appVersion", AppInfoUtil.getVersionName());//appVersion
        map.put("channel", AppInfoUtil.getChannelNumber());//channel
        map.put("app", "Android");//app
        return map;
    }

    /**
     * 处理跳转
     *
     * @param activity activity
     * @param webView  WebView
     * @param url      当前点击到的url
     * @return true 内部处理
     */
    static boolean overrideUrlLoad(Activity activity, WebView webView, String url) {
        boolean isConsumed = false;
        // Null or empty URLs count as handled, so the WebView loads nothing.
        if (url == null || url.length() == 0) {
            isConsumed = true;
        } else if (url.regionMatches(true, 0, SCHEME_TEL,
                0, SCHEME_TEL.length())) {
            // All prefix checks use regionMatches with ignoreCase true, so TEL: matches like tel:;
            // ACTION_DIAL only fills in the dialer and does not place the call.
            isConsumed = true;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.regionMatches(true, 0, SCHEME_MAIL,
                0, SCHEME_MAIL.length())) {
            // Mail links are consumed with no action, so they neither load nor open a mail app.
            isConsumed = true;
        } else if (url.regionMatches(true, 0, SCHEME_GO_APP_PAGE,
                0, SCHEME_GO_APP_PAGE.length())) {


            //防止部分没有直接使用//
            if (url.contains("opensysbrowser")) {
                // Everything after the first '=' is the target, so gopage:opensysbrowser=X=Y opens
                // X=Y; with no '=', indexOf gives -1 and the whole url is used.
                String webUrl = url.substring(url.indexOf("=") + 1, url.length());
                openBrowser(activity, webUrl);
                isConsumed = true;
            } else {
                String[] ret = url.split(SCHEME_DIVISION);
                if (ret.length > 1) {
                    String param = ret[1];
                    if (param == null) {
                        return true;
                    }
                    if ("backtoapp".equalsIgnoreCase(param)) {
                        // Outside WebActivity the page closes at once; inside it, WebView history
                        // is walked back first and the activity finishes only when there is none
                        // left.
                        if (!(activity instanceof WebActivity)) {
                            activity.finish();
                        } else {
                            //针对有context的页面需要判断是否可以回退
                            if (!webView.canGoBack()) {
                                activity.finish();
                            } else {
                                webView.goBack();
                            }
                        }
                    } else if (param.startsWith("opensysbrowser")) {
                        // Here the split is on every '=', so only the text between the first and
                        // second '=' is used (opensysbrowser=a=b passes a), and it goes through
                        // openSysAction rather than openBrowser.
                        String[] paramArray = param.split("=");
                        if (paramArray.length > 1) {
                            String webUrl = paramArray[1];
                            openSysAction(activity, webUrl);
                        }
                    }
                }
                isConsumed = true;
            }
        } else if (url.regionMatches(true, 0, SCHEME_QQ,
                0, SCHEME_QQ.length())) {
            isConsumed = true;
            try {
                Intent intent;
                // URI_INTENT_SCHEME parsing turns the link into an Intent; resolveActivity checks
                // that an installed app can take it before starting, so a missing app shows a
                // toast instead of throwing.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 执行成功，打开指定App应用内的对应界面
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    // 没有安装相应的App,在此进行未安装App时的处理
                    ToastUtil.showShortToastMsg("启动QQ失败");
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                ToastUtil.showShortToastMsg("启动QQ失败");
            }
        } else if (url.regionMatches(true, 0, SCHEME_ALI_PAY,
                0, SCHEME_ALI_PAY.length())) {
            // Unlike the other outside-app branches, this one returns false even after an app was
            // started, so the caller treats the link as not handled here.
            isConsumed = false;
            try {
                Intent intent;
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 执行成功，打开指定App应用内的对应界面
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    // 没有安装相应的App,在此进行未安装App时的处理
                    ToastUtil.showCenterToast("请安装最新版支付宝");
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                ToastUtil.showShortToastMsg("启动支付宝失败");
            }
        } else {
            boolean isSchemeHttp = url.regionMatches(true, 0, SCHEME_HTTP,
                    0, SCHEME_HTTP.length());
            boolean isSchemeHttps = url.regionMatches(true, 0, SCHEME_HTTPS,
                    0, SCHEME_HTTPS.length());
            // http and https are left to the WebView; any other unknown scheme is consumed and
            // passed to openSysAction.
            if (isSchemeHttp || isSchemeHttps) {
                isConsumed = false;
            } else {
                isConsumed = true;
                openSysAction(activity, url);
            }
        }
        return isConsumed;
    }

    private static void openSysAction(Context context, String url) {
        try {
            // Clearing component and selector and stripping URI grant flags means the parsed link
            // can only reach activities that accept BROWSABLE intents, with no URI permissions
            // granted.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            // When nothing resolves, the link is silently dropped; parse errors are only logged.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The stock browser activity is tried first; if startActivity throws, for instance when it
        // is not installed, AppUtil.openUri is tried with the same url.
        intent.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.openUri(context, url);
        }
    }
}
