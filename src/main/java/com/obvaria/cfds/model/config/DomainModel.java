/*
 * Gson-mapped domain configuration with api and h5 addresses for the online, test and dev
 * environments, plus an onlineUrl block. That block carries extra h5 addresses and a list of
 * candidate nodes. Each field is bound to its JSON key by SerializedName.
 */
package com.obvaria.cfds.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DomainModel {

    @SerializedName("onlineUrl")
    private OnlineUrlBody onlineUrl;


    /**
     * Returns null when the onlineUrl block is absent. Otherwise it returns the parsed nodes list
     * as it is, which may itself be null.
     */
    public List<DomainReachBody> getNodes() {
        return onlineUrl == null ? null : onlineUrl.nodes;
    }

    // 线上环境
    @SerializedName("online")
    private DomainBody online;

    public DomainBody getOnline() {
        return online;
    }

    // 测试环境
    public DomainBody getTest() {
        return test;
    }

    @SerializedName("test")
    private DomainBody test;

    // 开发环境
    public DomainBody getDev() {
        return dev;
    }

    @SerializedName("dev")
    private DomainBody dev;

    public OnlineUrlBody getOnlineUrl() {
        return onlineUrl;
    }

    public static class DomainReachBody {
        @SerializedName("api")
        public String api;

        @SerializedName("h5")
        public String h5;

        @SerializedName("requestUrl")
        public String requestUrl;

        /**
         * This field has no SerializedName, so Gson maps it by its own name "spent". It stays 0
         * when the JSON lacks that key.
         */
        public long spent;
    }

    public static class DomainBody {
        @SerializedName("api")
        public String api;

        @SerializedName("crmh5")
        public String crmh5;

        @SerializedName("h5")
        public String h5;
    }


    public static class OnlineUrlBody {
        @SerializedName("h5")
        public String h5;

        @SerializedName("newsH5")
        public String newsH5;

        @SerializedName("nodes")
        public List<DomainReachBody> nodes;
    }
}
