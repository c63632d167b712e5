/*
 * Paged reply wrapper filled from JSON. A reply counts as a success only when code is exactly
 * "200". getPageData reaches through data to its list and returns null when data is absent.
 * Listener narrows the Volley listener to this type.
 */
package com.obvaria.cfds.network.model;

import java.util.List;

/**
 * 分页返回结构
 */
public class PageResponse<T> {

    private String code = "";

    private String msg;

    private PageData<T> data;

    public boolean isSuccess() {
        // The null check is kept because deserialized JSON can still set code to null; null counts
        // as failure.
        return code != null && code.equals("200");
    }

    public boolean hasData() {
        return data != null;
    }

    public PageData<T> getData() {
        return data;
    }

    public List<T> getPageData() {
        return data == null ? null : data.dataList;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public interface Listener<E> extends com.android.volley.Response.Listener<PageResponse<E>> {
        @Override
        void onResponse(PageResponse<E> response);
    }
}
