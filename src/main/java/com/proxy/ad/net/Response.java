package com.proxy.ad.net;

/**
 * The reply to a Request: a status code, a message and a body. A plain HTTP reply succeeds on a
 * 2xx status; subclasses that read an envelope decide for themselves.
 */
public class Response {
    protected int code;
    protected String msg = "";
    protected String data = "";

    public Response() {
    }

    public Response(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public void parseHttpResponse(String content) {
        this.data = content;
    }

    public String body() {
        return data;
    }

    public int getStatusCode() {
        return code;
    }

    public void setStatusCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setBody(String body) {
        this.data = body;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
