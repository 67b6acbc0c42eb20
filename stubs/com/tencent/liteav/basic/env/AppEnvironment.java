// Stand-in for Tencent's live SDK (AppEnvironment): holds the app context and the audio engine's start parameter. Not the real SDK.
package com.tencent.liteav.basic.env;

import android.content.Context;
import android.util.Log;

public class AppEnvironment {

    private static AppEnvironment sInstance;

    private Context appContext;

    private AppEnvironment() {
    }

    public static synchronized AppEnvironment getInstance() {
        if (sInstance == null) {
            sInstance = new AppEnvironment();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Log.i("stub", "AppEnvironment init package=" + appContext.getPackageName());
        }
    }

    // Handed unchanged to TXCAudioEngine.CreateInstance.
    public String getEngineParam() {
        return appContext == null ? "" : "package=" + appContext.getPackageName();
    }
}
