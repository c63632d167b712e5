/*
 * Shares a webpage card through the WeChat SDK. getInstance builds one manager registered under
 * the app id, getShareContentWebpage packs the title, description, link and thumbnail resource,
 * and shareByWechat turns that into a send request for the chosen scene. The single instance lives
 * for the whole process and keeps only the application context.
 */
package com.obvaria.cfds.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvaria.cfds.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：网页分享到会话(WXSceneSession)或朋友圈(WXSceneTimeline)
 */
public class WechatShareManager {

    private static WechatShareManager sInstance;
    private final Context mContext;
    private final IWXAPI mWXApi;

    private WechatShareManager(Context context) {
        // Keeps the application context so the process-wide instance never holds on to an
        // activity.
        mContext = context.getApplicationContext();
        mWXApi = WXAPIFactory.createWXAPI(mContext, Constants.WX_APP_ID, true);
        mWXApi.registerApp(Constants.WX_APP_ID);
    }

    public static WechatShareManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used; contexts passed later are ignored.
            sInstance = new WechatShareManager(context);
        }
        return sInstance;
    }

    public ShareContentWebpage getShareContentWebpage(String title, String description, String url, int thumb) {
        return new ShareContentWebpage(title, description, url, thumb);
    }

    public void shareByWechat(ShareContentWebpage content, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.title;
        msg.description = content.description;
        // decodeResource gives null when the id cannot be decoded into a bitmap, and the card then
        // goes out with no thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), content.thumb);
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request its own transaction label.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // The scene is passed through unchanged; callers give the SDK's session or timeline
        // constant.
        req.scene = scene;
        mWXApi.sendReq(req);
    }

    public static class ShareContentWebpage {
        public final String title;
        public final String description;
        public final String url;
        public final int thumb;

        ShareContentWebpage(String title, String description, String url, int thumb) {
            this.title = title;
            this.description = description;
            this.url = url;
            this.thumb = thumb;
        }
    }
}
