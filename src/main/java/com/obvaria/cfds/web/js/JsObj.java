/*
 * Exposes a bridge object to page JavaScript under the name in JS_OBJ_NAME, so web content can
 * open a URI, copy text or post a system notification. The activity is held only weakly, so each
 * call reads it fresh and passes what it finds to AppUtil, which may be null once the activity is
 * gone.
 */
package com.obvaria.cfds.web.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvaria.cfds.App;
import com.obvaria.cfds.R;
import com.obvaria.cfds.utils.AppUtil;
import com.obvaria.cfds.utils.IntentUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JsObj {
    
    /**
     * 开放给js的对象名
     */
    public static final String JS_OBJ_NAME = "JsObj";
    
    /**
     * js执行的webview
     */
    private WebView webView;
    
    /**
     * 上下文对象
     */
    private WeakReference<Activity> activityRef;
    
    
    /**
     * Wrapping the activity in a WeakReference keeps this bridge, which the WebView holds, from
     * keeping the activity alive.
     */
    public JsObj(Activity activity, WebView webView) {
        activityRef = new WeakReference<>(activity);
        this.webView = webView;
    }
    
    
    @JavascriptInterface
    public void openUri(String uri) {
        AppUtil.openUri(activityRef.get(), uri);
    }
    
    @JavascriptInterface
    public void copy(String text) {
        AppUtil.copy(activityRef.get(), text);
    }
    
    @JavascriptInterface
    public void hideBottomBar() {
    }
    
    /**
     * Expects a JSON string such as {"topic":"A","content":"B","url":"U"}; url may be left out and
     * is then passed on as null.
     */
    @JavascriptInterface
    public void msgNotice(String msgObjStr) {
        // Empty input and the text "undefined", in any letter case, are dropped before any
        // parsing.
        if (msgObjStr == null || msgObjStr.length() == 0 ||
                "undefined".equalsIgnoreCase(msgObjStr)) {
            return;
        }
        
        try {
            JSONObject msgObj = new JSONObject(msgObjStr);
            String topic = null;
            String content = null;
            String url = null;
            if (msgObj.has("topic")) {
                topic = msgObj.getString("topic");
            }
            if (msgObj.has("content")) {
                content = msgObj.getString("content");
            }
            if (msgObj.has("url")) {
                url = msgObj.getString("url");
            }
            // A notification is posted only when both topic and content are present, and it uses
            // App.get(), so it does not depend on the weakly held activity.
            if (topic != null && content != null) {
                //调用客户端信息通知
                IntentUtil.createNotification(App.get(), IntentUtil.getMessageNotificationIntent(App.get(), url),
                        R.mipmap.ic_launcher, topic, content);
            }
            
        } catch (JSONException e) {
            // Malformed JSON is only logged and no notification is posted.
            e.printStackTrace();
        }
    }
    
}
