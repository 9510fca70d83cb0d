package com.talvetix.shuashua.frameworkbase;

/**
 * The result that a logic hands to its Handlers as the obj of a Message.
 */
public class Ret<T> {

    private String ret;

    private T obj;

    private String sessionID;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
