// Stand-in for the beauty SDK (renderer and licence): the device level from its cores and memory. Not the real SDK.
package com.tormeria.beautylibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class ThemisUtil {

    /**
     * 3 for 8+ cores and a 6 GB device, 2 for 4+ cores and a 3 GB device, else 1 (totalMem
     * reads a little below the nominal size).
     */
    public static int judgeDeviceLevel(Context context) {
        int cores = Runtime.getRuntime().availableProcessors();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        long mb = memoryInfo.totalMem / (1024L * 1024);
        int level;
        if (cores >= 8 && mb >= 5000) {
            level = 3;
        } else if (cores >= 4 && mb >= 2500) {
            level = 2;
        } else {
            level = 1;
        }
        Log.i("stub", "ThemisUtil judgeDeviceLevel cores=" + cores + " memMB=" + mb + " level=" + level);
        return level;
    }
}
