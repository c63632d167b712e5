/*
 * Status code and message of a list reply; code is an empty string until it is set.
 */
package com.obvaria.cfds.network.model;

/**
 * 列表返回结构
 */
public class ListResponse {

    private String code = "";

    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
