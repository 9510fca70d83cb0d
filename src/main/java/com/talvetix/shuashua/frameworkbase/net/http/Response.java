package com.talvetix.shuashua.frameworkbase.net.http;

/**
 * The answer of one request: whether it came through, the server's result code ("400002": the
 * token is not valid) and the bean parsed from its data.
 */
public class Response {

    public enum ResponseCode {
        Succeed, Failed
    }

    ResponseCode mResponseCode = ResponseCode.Failed;

    String mResultCode;

    Object mObj;

    public ResponseCode getResponseCode() {
        return mResponseCode;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public Object getObj() {
        return mObj;
    }
}
