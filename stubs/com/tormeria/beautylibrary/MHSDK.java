// Stand-in for the beauty SDK (renderer and licence): licence check against a licence server stand-in that always refuses, and sticker download into app storage. Not the real SDK.
package com.tormeria.beautylibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class MHSDK {

    // Kept from init (always called first) for the sticker storage.
    private static Context sContext;

    public static abstract class OnInitListener {
        public void onSuccess(String s) {
        }

        public void onSuccess(String id, String value) {
        }
    }

    public interface TieZhiDownloadCallback {
        void tieZhiDownload(String name, boolean success);
    }

    public static void init(Context context, String appId, String key, OnInitListener listener, OnInitListener tieZhiListener) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        // Refused: neither listener is called.
        String refusal = askLicenceServer(appId, key);
        Log.i("stub", "MHSDK init appId=" + appId + " refused: " + refusal);
    }

    public static boolean isTieZhiDownloaded(String name) {
        return new File(tieZhiDir(), name).exists();
    }

    /**
     * Copies resource (any URL java.net.URL opens) to the sticker's file in app storage on a
     * background thread, then reports on the main looper.
     */
    public static void downloadSticker(final String name, final String resource, final TieZhiDownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = tieZhiDir();
                File file = new File(dir, name);
                File part = new File(dir, name + ".part");
                boolean success;
                try {
                    dir.mkdirs();
                    InputStream in = new URL(resource).openStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    success = part.renameTo(file);
                } catch (Exception e) {
                    part.delete();
                    success = false;
                }
                final boolean result = success;
                Log.i("stub", "MHSDK downloadSticker name=" + name + " from=" + resource + " to=" + file + " success=" + result);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.tieZhiDownload(name, result);
                    }
                });
            }
        }).start();
    }

    private static File tieZhiDir() {
        File base = sContext != null ? sContext.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "tiezhi");
    }

    // The licence server stand-in: it grants no licence, whatever the app id and key.
    private static String askLicenceServer(String appId, String key) {
        if (appId == null || appId.isEmpty() || key == null || key.isEmpty()) {
            return "app id or key missing";
        }
        return "licence server refused the licence for this app";
    }
}
