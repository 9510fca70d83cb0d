package com.talvetix.shuashua.bean;

public class ShuoshuoRspBean {

    /** A post; no code stores posts yet. */
    public static class Message {
    }
}
