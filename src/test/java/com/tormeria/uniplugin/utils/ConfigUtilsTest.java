/*
 * ConfigUtils.setConfig copies a component's attributes into static fields. Any field the
 * attributes lack is reset to its build default rather than keeping the value from an earlier
 * call; null attribute data resets all of them.
 */
package com.tormeria.uniplugin.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tormeria.beauty.BuildConfig;
import com.tormeria.uniplugin.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void attributesOverrideAndMissingOnesFallBack() {
        ConfigUtils.setConfig(context, new AbsComponentData(TestHost.attrs("licenseUrl", "https://lic/x.licence",
                "licenseKey", "lk", "mhAppId", "mh1", "mhKey", "mk", "sdkAppId", 1400000001, "secretKey", "sk",
                "pushDomain", "push.d", "pushKey", "pk", "pushAppName", "app", "playDomain", "play.d")));
        assertEquals("https://lic/x.licence", ConfigUtils.TX_LIVE_LICENCEURL);
        assertEquals("lk", ConfigUtils.TX_LIVE_KEY);
        assertEquals("mh1", ConfigUtils.MH_APPID);
        assertEquals("mk", ConfigUtils.MH_KEY);
        // A numeric sdkAppId is stored as text.
        assertEquals("1400000001", ConfigUtils.SDK_APPID);
        assertEquals("sk", ConfigUtils.SECRET_KEY);
        assertEquals("push.d", ConfigUtils.PUSH_DOMAIN);
        assertEquals("pk", ConfigUtils.PUSH_KEY);
        assertEquals("app", ConfigUtils.PUSH_APP_NAME);
        assertEquals("play.d", ConfigUtils.PLAY_DOMAIN);

        // A later component without those attributes gets the build's values, not the earlier page's.
        ConfigUtils.setConfig(context, new AbsComponentData(TestHost.attrs("playDomain", "play.e")));
        assertEquals("play.e", ConfigUtils.PLAY_DOMAIN);
        assertEquals(BuildConfig.LICENSE_URL, ConfigUtils.TX_LIVE_LICENCEURL);
        assertEquals(BuildConfig.LICENSE_URL_KEY, ConfigUtils.TX_LIVE_KEY);
        // MH_APPID falls back to an empty string, not to a BuildConfig value.
        assertEquals("", ConfigUtils.MH_APPID);
        assertEquals(BuildConfig.MH_KEY, ConfigUtils.MH_KEY);
        assertEquals(BuildConfig.SDK_APPID, ConfigUtils.SDK_APPID);
        assertEquals(BuildConfig.SECRET_KEY, ConfigUtils.SECRET_KEY);
        assertEquals(BuildConfig.PUSH_DOMAIN, ConfigUtils.PUSH_DOMAIN);
        assertEquals(BuildConfig.PUSH_KEY, ConfigUtils.PUSH_KEY);
        assertEquals(BuildConfig.PUSH_APP_NAME, ConfigUtils.PUSH_APP_NAME);

        // Null attribute data also resets every field to its default.
        ConfigUtils.setConfig(context, new AbsComponentData(null));
        assertEquals(BuildConfig.PLAY_DOMAIN, ConfigUtils.PLAY_DOMAIN);
    }
}
