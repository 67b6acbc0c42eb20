// Stand-in for Tencent's live SDK (TXLiveBase): licence handling against a licence server stand-in that always refuses. Not the real SDK.
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TXLiveBase {

    private static TXLiveBase sInstance;

    private String licenceUrl = "";
    private String refusal = "no licence set";
    private boolean licenceValid = false;

    private TXLiveBase() {
    }

    public static synchronized TXLiveBase getInstance() {
        if (sInstance == null) {
            sInstance = new TXLiveBase();
        }
        return sInstance;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url == null ? "" : url;
        refusal = askLicenceServer(licenceUrl, key);
        licenceValid = false;
        Log.i("stub", "TXLiveBase setLicence url=" + licenceUrl + " refused: " + refusal);
    }

    public String getLicenceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("valid", false);
            info.put("url", licenceUrl);
            info.put("msg", "no valid licence: " + refusal);
        } catch (JSONException e) {
            return "{}";
        }
        return info.toString();
    }

    // Read by the pusher before an rtmp:// push.
    public boolean isLicenceValid() {
        return licenceValid;
    }

    // The licence server stand-in: it grants no licence, whatever the url and key.
    private static String askLicenceServer(String url, String key) {
        if (url.isEmpty() || key == null || key.isEmpty()) {
            return "licence url or key missing";
        }
        return "licence server refused the licence for this app";
    }
}
