/*
 * Wraps one private SharedPreferences file holding user JSON, API host, login name, an ignored
 * update version, two guide-read flags and a fund type. init stores the application context, and
 * the lazily created singleton opens the file from it, so init must run first or the constructor
 * fails on a null context. String getters return null when nothing was saved, and the flags
 * default to false.
 */
package com.obvaria.cfds;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储
 */
public class AppPrefs {

    private static final String SHARED_PREFERENCES_NAME = "cn_prefs";
    private static Context sContext;
    private static AppPrefs sInstance;
    private SharedPreferences mPrefs;

    /**
     * 要在 Application onCreate 调用
     */
    public static void init(Context context) {
        // The application context is kept rather than the given one, so the static field never
        // holds an Activity.
        sContext = context.getApplicationContext();
    }

    public static AppPrefs getInstance() {
        if (sInstance == null) {
            sInstance = new AppPrefs();
        }
        return sInstance;
    }

    private AppPrefs() {
        mPrefs = sContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return mPrefs.edit();
    }

    public void setUserJson(String value) {
        // commit writes synchronously and its result is dropped here; the update-ignore, user-reg
        // and fund-type setters use apply, which writes in the background.
        getEditor().putString(Key.USER_JSON, value).commit();
    }

    public String getUserJson() {
        return mPrefs.getString(Key.USER_JSON, null);
    }

    public void saveApiHost(String value) {
        getEditor().putString(Key.API_HOST, value).commit();
    }

    public String getApiHost() {
        return mPrefs.getString(Key.API_HOST, null);
    }

    public void saveLoginName(String value) {
        getEditor().putString(Key.LOGIN_NAME, value).commit();
    }

    public String getLoginName() {
        return mPrefs.getString(Key.LOGIN_NAME, null);
    }

    public String getUpdateIgnoreVersion() {
        return mPrefs.getString(Key.UPDATE_IGNORE_VERSION, null);
    }

    public void saveUpdateIgnoreVersion(String value) {
        getEditor().putString(Key.UPDATE_IGNORE_VERSION, value).apply();
    }

    /**
     * Returns commit's result, true once the flag has been written.
     */
    public boolean setOrderGuideRead() {
        return mPrefs.edit().putBoolean(Key.ORDER_GUIDE, true).commit();
    }

    public boolean hasOrderGuideRead() {
        return mPrefs.getBoolean(Key.ORDER_GUIDE, false);
    }

    //用户开户指导阅读标记
    public void setUserRegRead() {
        mPrefs.edit().putBoolean(Key.USER_REG_GUIDE, true).apply();
    }

    public boolean hasUserRegRead() {
        return mPrefs.getBoolean(Key.USER_REG_GUIDE, false);
    }

    //类型
    public void saveFundType(int fundType) {
        mPrefs.edit().putInt(Key.FUND_TYPE, fundType).apply();
    }

    /**
     * The caller supplies the value returned when no fund type has been saved.
     */
    public int getFundType(int defFundType) {
        return mPrefs.getInt(Key.FUND_TYPE, defFundType);
    }

    /**
     * Stored key names; changing a value here leaves data already saved under the old key unread.
     */
    private interface Key {
        String USER_JSON = "user_json";//用户信息
        String API_HOST = "api_host";
        String LOGIN_NAME = "loginName";
        String UPDATE_IGNORE_VERSION = "update_ignore_version";//要忽略的版本号
        String ORDER_GUIDE = "order_guide";
        String USER_REG_GUIDE = "user_reg_guide";
        String FUND_TYPE = "fund_type";
    }
}
