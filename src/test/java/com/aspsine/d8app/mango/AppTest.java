/*
 * Checks the one-time registration run by App.onCreate. With a channel carried and a device id
 * set, the app posts pid and imei to the server's views path and sets the REGISTER flag in shared
 * preferences, so a later start posts nothing. Without a channel nothing is posted. A fresh
 * server, used as proxy, runs around each test.
 */
package com.aspsine.d8app.mango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.aspsine.d8app.mango.util.Export;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startWithAChannelPostsPidAndImei() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // This device id is what the post must carry as imei.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        TestUtil.carryChannel("c1");
        app.onCreate();
        TestUtil.waitFor(() -> !server.posts("views").isEmpty());
        Map<String, String> post = server.posts("views").get(0);
        assertEquals("c1", post.get("pid"));
        assertEquals("860000000000001", post.get("imei"));
        // a later start does not register again
        TestUtil.waitFor(() -> app.getSharedPreferences(Export.Share_Tag, 0).getBoolean(Export.REGISTER, false));
        app.onCreate();
        // A fixed 300 ms gives a second post, if one were sent, time to reach the server before
        // the count.
        Thread.sleep(300);
        assertEquals(1, server.posts("views").size());
    }

    @Test
    public void startWithoutAChannelPostsNothing() throws Exception {
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        Thread.sleep(300);
        assertTrue(server.posts("views").isEmpty());
    }
}
