// Stand-in for Tencent's live SDK (TRTCCloudImpl): a shared instance that keeps the gravity-sensor mode. Not the real SDK.
package com.tencent.liteav.trtc.impl;

import android.content.Context;
import android.util.Log;

public class TRTCCloudImpl {

    private static TRTCCloudImpl sInstance;

    private int gSensorMode;

    private TRTCCloudImpl() {
    }

    public static synchronized TRTCCloudImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloudImpl();
        }
        return sInstance;
    }

    public void setGSensorMode(int mode) {
        gSensorMode = mode;
        Log.i("stub", "TRTCCloudImpl setGSensorMode mode=" + mode);
    }
}
