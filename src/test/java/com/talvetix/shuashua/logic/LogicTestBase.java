/*
 * Base for the logic tests. Each test gets its own server and a Handler that records logic
 * messages, and await lets a test block until a given message arrives.
 */
package com.talvetix.shuashua.logic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.talvetix.shuashua.BaseApplication;
import com.talvetix.shuashua.frameworkbase.logic.BaseLogic;
import com.talvetix.shuashua.frameworkbase.net.http.HttpManager;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import stubs.AppServer;

/**
 * Starts the server from stubs/ (latest version 2) and adds a Handler to the logic objects
 * that BaseApplication created, as a screen does.
 */
public abstract class LogicTestBase {

    protected HttpServer mServer;

    protected final List<Message> mMessages = new ArrayList<Message>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, so the actual port is read back to build the URL that
        // HttpManager uses.
        mServer = AppServer.start(0, 2);
        HttpManager.setServerUrl("http://localhost:" + mServer.getAddress().getPort() + "/");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles a message after handleMessage returns.
                mMessages.add(Message.obtain(msg));
            }
        };
        ((BaseLogic) BaseApplication.getLoginLogic()).addHandler(handler);
        ((BaseLogic) BaseApplication.getProductLogic()).addHandler(handler);
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    /** Waits for the next message what and returns its obj; earlier messages are dropped. */
    protected Object await(int what) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s in all. idle runs queued Handler
        // deliveries on the test thread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            while (!mMessages.isEmpty()) {
                Message message = mMessages.remove(0);
                // Messages that don't match are discarded, so a test that awaits two messages must
                // await them in the order they arrive.
                if (message.what == what) {
                    return message.obj;
                }
            }
            Thread.sleep(10);
        }
        fail("no message " + what);
        return null;
    }
}
