package com.tormeria.uniplugin.utils;

import android.content.Context;

import com.tormeria.beauty.BuildConfig;
import com.tencent.rtmp.TXLiveBase;

import java.util.Map;

import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/**
 * Static holder for the live and beauty keys and the stream addresses' settings. setConfig takes
 * each value from the component's attributes, and an attribute that is absent falls back to the
 * BuildConfig field that carries the same value (MH_APPID has none, so it falls back to "").
 */
public class ConfigUtils {

    //直播 licence
    public static String TX_LIVE_LICENCEURL = BuildConfig.LICENSE_URL;
    public static String TX_LIVE_KEY = BuildConfig.LICENSE_URL_KEY;
    //美颜 key
    public static String MH_APPID = "";
    public static String MH_KEY = BuildConfig.MH_KEY;
    //AddressUtils 用的地址和签名参数
    public static String SDK_APPID = BuildConfig.SDK_APPID;
    public static String SECRET_KEY = BuildConfig.SECRET_KEY;
    public static String PUSH_DOMAIN = BuildConfig.PUSH_DOMAIN;
    public static String PUSH_KEY = BuildConfig.PUSH_KEY;
    public static String PUSH_APP_NAME = BuildConfig.PUSH_APP_NAME;
    public static String PLAY_DOMAIN = BuildConfig.PLAY_DOMAIN;

    private static Context sContext;

    public static void setConfig(Context context, AbsComponentData data) {
        sContext = context;
        Map<String, Object> attrs = data.getAttrs();
        TX_LIVE_LICENCEURL = getAttr(attrs, "licenseUrl", BuildConfig.LICENSE_URL);
        TX_LIVE_KEY = getAttr(attrs, "licenseKey", BuildConfig.LICENSE_URL_KEY);
        MH_APPID = getAttr(attrs, "mhAppId", "");
        MH_KEY = getAttr(attrs, "mhKey", BuildConfig.MH_KEY);
        SDK_APPID = getAttr(attrs, "sdkAppId", BuildConfig.SDK_APPID);
        SECRET_KEY = getAttr(attrs, "secretKey", BuildConfig.SECRET_KEY);
        PUSH_DOMAIN = getAttr(attrs, "pushDomain", BuildConfig.PUSH_DOMAIN);
        PUSH_KEY = getAttr(attrs, "pushKey", BuildConfig.PUSH_KEY);
        PUSH_APP_NAME = getAttr(attrs, "pushAppName", BuildConfig.PUSH_APP_NAME);
        PLAY_DOMAIN = getAttr(attrs, "playDomain", BuildConfig.PLAY_DOMAIN);
    }

    /**
     * Licence state of the live SDK for the context that setConfig was given.
     */
    public static String getLicenceInfo() {
        return TXLiveBase.getInstance().getLicenceInfo(sContext);
    }

    // A number given in the page (e.g. sdkAppId) is kept as its text.
    private static String getAttr(Map<String, Object> attrs, String name, String fallback) {
        Object value = attrs == null ? null : attrs.get(name);
        return value == null ? fallback : String.valueOf(value);
    }
}
