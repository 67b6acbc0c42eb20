// Stand-in for Tencent's live SDK (AudioServerConfig): the audio settings kept in the app's shared preferences. Not the real SDK.
package com.tencent.liteav;

import android.content.Context;
import android.content.SharedPreferences;

public class AudioServerConfig {

    private static final String PREFS = "txc_audio_server_config";

    private boolean audioDeviceDSPEnabled;

    public static AudioServerConfig loadFromSharedPreferences(Context context) {
        AudioServerConfig config = new AudioServerConfig();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        config.audioDeviceDSPEnabled = prefs.getBoolean("is_audio_device_dsp_enabled", false);
        return config;
    }

    public boolean isAudioDeviceDSPEnabled() {
        return audioDeviceDSPEnabled;
    }
}
