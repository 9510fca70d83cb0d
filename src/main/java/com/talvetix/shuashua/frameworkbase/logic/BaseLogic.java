package com.talvetix.shuashua.frameworkbase.logic;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each result of a logic, as a Message, to every Handler added to it.
 */
public class BaseLogic {

    private final List<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();

    public void addHandler(Handler handler) {
        mHandlers.add(handler);
    }

    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    protected void sendMessage(int what, Object obj) {
        for (Handler handler : mHandlers) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }
}
