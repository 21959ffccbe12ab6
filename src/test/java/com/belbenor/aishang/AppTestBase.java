package com.belbenor.aishang;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import server.StubServer;

/**
 * Starts the stand-in server once per sandbox and points the app's one setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("aishang.server", server.base());
        }
    }

    /** Idles the main looper until the condition holds or ten seconds pass, letting answers arrive. */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
