/*
 * Base reply wrapper deserialized from JSON. code decides success, msg carries the message to
 * show, msgType selects how it is shown, errparam holds the values for the {} placeholders in msg,
 * and data carries the typed payload.
 */
package com.obvaria.cfds.network.model;

/**
 * 基类返回结构
 */
public class Response<T> {
    private String code = "";
    /**
     * 响应的错误提示语
     */
    private String msg;

    /**
     * A1 提示框
     * A2 弹出框
     * A3 toast
     */
    private Integer msgType;
    /**
     * msg里有param 是{}替换的参数
     */
    private String errparam;

    private T data;


    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Takes no argument and always sets msg to an empty string, which clears the message rather
     * than assigning one.
     */
    public void setMsg() {
        msg="";
    }

    public Integer getMsgType() {
        return msgType;
    }

    public String getErrparam() {
        return errparam;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // The comparison is exact and case-sensitive: any code other than "200", including null or
        // the empty default, is a failure.
        return code != null && code.equals("200");
    }

    public boolean hasData() {
        return data != null;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", errparam='" + errparam + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Narrows the Volley listener so callbacks receive Response<E> directly instead of a raw type.
     */
    public interface Listener<E> extends com.android.volley.Response.Listener<Response<E>> {
        @Override
        void onResponse(Response<E> response);
    }

}
