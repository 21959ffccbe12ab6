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
        server.reset();
    }

    /** Logs the seeded user in as the login screen leaves it: stored on the phone, known to the server. */
    protected static void login(String uid) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.google.gson.JsonObject user = server.find("users", "uid", uid);
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "uid", uid);
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "uname", user.get("name").getAsString());
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "uimg", user.get("img").getAsString());
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "uphone", user.get("phone").getAsString());
        com.belbenor.aishang.common.utils.SharedPreferencesUtils.setParam(app, "upassword", user.get("password").getAsString());
        server.sessions.put(uid, com.belbenor.aishang.common.utils.DeviceUtil.getDeviceKey(app));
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
