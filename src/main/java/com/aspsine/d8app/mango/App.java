/*
 * Application subclass that sets up process-wide services once, when the app starts: it
 * initializes Fresco, keeps the application context in a static field, sets the analytics session
 * gap and registers the user through Export with a callback that ignores the result.
 * getRequestQueue builds one shared Volley queue from that stored context. It must therefore run
 * only after onCreate has assigned sContext. The firstLoad and hotFirstLoad flags both start true
 * and change only through their setters.
 */
package com.aspsine.d8app.mango;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.aspsine.d8app.mango.util.Export;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;

public class App extends Application {
    private boolean hotFirstLoad = true;

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    private boolean firstLoad = true;

    public boolean isHotFirstLoad() {
        return hotFirstLoad;
    }

    public void setHotFirstLoad(boolean hotFirstLoad) {
        this.hotFirstLoad = hotFirstLoad;
    }

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        setStrictMode();
        Fresco.initialize(this);
        sContext = getApplicationContext();
        // 1000 * 60 = 60000 milliseconds, so the session-continue interval is one minute.
        MobclickAgent.setSessionContinueMillis(1000 * 60);
        new Export(new Export.CallBack() {
            @Override
            public void takeRes(Object content) {

            }
        }, this).registerUser();

    }

    private void setStrictMode() {
    }

    private static RequestQueue sRequestQueue;

    public static RequestQueue getRequestQueue() {
        // Created on first request and then reused, so every caller after that gets the same
        // queue.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(sContext);
        }
        return sRequestQueue;
    }
}
