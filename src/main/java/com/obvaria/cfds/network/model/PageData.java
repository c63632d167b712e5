/*
 * Generic page payload holding one page's items, the total row count across all pages, and an
 * untyped extra field.
 */
package com.obvaria.cfds.network.model;

import java.util.List;

/**
 * 用于复用的分页结构
 */
public class PageData<T> {

    public List<T> dataList;
    /**
     * 所有数据行数（非每页）
     */
    public int rows;

    public Object addParams;

}
