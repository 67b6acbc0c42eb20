// Stand-in for Tencent's live SDK (TXDeviceManager): records which camera is selected. Not the real SDK.
package com.tencent.liteav.device;

import android.util.Log;

public class TXDeviceManager {

    private boolean frontCamera = true;

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        Log.i("stub", "TXDeviceManager switchCamera front=" + frontCamera);
        return 0;
    }
}
