package com.obvaria.cfds;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lliangche.llccfd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bishengbao";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.3";
  public static final String BRAND = "003";
  public static final String BRAND_NAME = "bishengbao";
  public static final String CRM_HOST = "";
  public static final String DOMAIN_FILE_URL = "http://203.0.113.10:8081/url/domain-setting.json";
  public static final String HOST = "app.example";
  public static final boolean LOAD_DOMAIN_FILE = true;
  public static final String NEWS_URL = "https://news.example/";
  public static final String URL = "";
  public static final String URL_PARAM = "";
  public static final String WEB_HOST = "app.example";
}
