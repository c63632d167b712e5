/*
 * Builds the envelope that wraps every request. handleReqMsg splits the URL path into cmd and func
 * and takes the token out of the params. It serializes the remaining params as a JSON string into
 * data, signs that string with MD5 over data plus SUFFIX, and stamps the current time. It then
 * returns a one-entry map whose "msg" value is the whole envelope as JSON. Device, brand, channel
 * and version fields are filled from AppInfoUtil whenever a Msg is constructed.
 */
package com.obvaria.cfds.network.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvaria.cfds.network.config.ApiConfig;
import com.obvaria.cfds.utils.AppInfoUtil;
import com.obvaria.cfds.utils.SecurityUtil;
import com.obvaria.cfds.utils.StringUtils;
import com.obvaria.cfds.utils.Util;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/*
 * 网络请求的消息实体
 */
public class Msg {

    public static final String SUFFIX = "LT7";
    public static final String TOKEN_IN_DATA = "token_in_data";
    public String deviceType = "Android";
    public String func;
    public String cmd;
    public Object data;
    public String token;
    public String md5;
    public long timestamp;
    public String brand = AppInfoUtil.getBrand();
    public String channelId = AppInfoUtil.getChannelNumber();
    public String clientVersion = AppInfoUtil.getVersionName();


    public static HashMap<String, Object> handleReqMsg(String url, Map<String, Object> params) {
        String[] urls = url.split("/");
        HashMap<String, Object> msgParam = new HashMap<>();
        Msg msg = new Msg();
        // The last two path segments become func and cmd: ".../user/login" gives cmd "user" and
        // func "login". A URL with fewer than two segments throws ArrayIndexOutOfBoundsException.
        msg.func = urls[urls.length-1];
        msg.cmd = urls[urls.length-2];
        msg.token = params.containsKey("token") ? (String) params.get("token") : "";
        // The caller's map is changed here. Normally "token" is removed so it travels only in
        // msg.token. When the TOKEN_IN_DATA marker is present, only the marker is removed and the
        // token also stays inside data.
        if(params.containsKey(TOKEN_IN_DATA)){
            params.remove(Msg.TOKEN_IN_DATA);
        }else{
            params.remove("token");
        }
        msg.data = StringUtils.params2Json(params).toString();
        try {
            msg.md5 = SecurityUtil.md5Encrypt(msg.data + SUFFIX);
        } catch (NoSuchAlgorithmException e) {
            msg.md5 = Util.MD5(msg.data + SUFFIX);
        }
        msg.timestamp = System.currentTimeMillis();
        msgParam.put("msg", msg.toJson());
        return msgParam;
    }

    public static String handleUrl() {
        return ApiConfig.getFullRequestUrl("");
    }

    /**
     * HTML escaping is disabled so characters such as <, >, = and & stay literal in the JSON.
     */
    private static final Gson sGson = new GsonBuilder().disableHtmlEscaping().create();

    public String toJson() {
        return sGson.toJson(this);
    }
}
