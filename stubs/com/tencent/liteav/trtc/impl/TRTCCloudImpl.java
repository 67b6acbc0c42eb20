// Stand-in for Tencent's live SDK (TRTCCloudImpl): a shared instance that logs the gravity-sensor mode it is given. Not the real SDK.
package com.tencent.liteav.trtc.impl;

import android.content.Context;
import android.util.Log;

public class TRTCCloudImpl {

    private static TRTCCloudImpl sInstance;

    private TRTCCloudImpl() {
    }

    public static synchronized TRTCCloudImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloudImpl();
        }
        return sInstance;
    }

    public void setGSensorMode(int mode) {
        Log.i("stub", "TRTCCloudImpl setGSensorMode mode=" + mode);
    }
}
