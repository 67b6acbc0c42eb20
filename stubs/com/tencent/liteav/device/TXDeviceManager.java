// Stand-in for Tencent's live SDK (TXDeviceManager): logs which camera is selected. Not the real SDK.
package com.tencent.liteav.device;

import android.util.Log;

public class TXDeviceManager {

    public int switchCamera(boolean frontCamera) {
        Log.i("stub", "TXDeviceManager switchCamera front=" + frontCamera);
        return 0;
    }
}
