// Stand-in for Tencent's live SDK (TXCAudioEngine): keeps per-stream remote audio state and derives the playout level from it. Not the real SDK.
package com.tencent.liteav.audio;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TXCAudioEngine {

    // Level (0-100) of the remote audio at volume 100.
    private static final int NOMINAL_LEVEL = 50;

    private static final TXCAudioEngine sInstance = new TXCAudioEngine();

    private final Map<String, RemoteStream> streams = new HashMap<>();

    private static class RemoteStream {
        boolean muted;
        int volume = 100;
        RemoteAudioStreamEventListener listener;
        boolean started;
    }

    private TXCAudioEngine() {
    }

    public static void CreateInstance(Context context, String engineParam, boolean dspEnabled) {
        Log.i("stub", "TXCAudioEngine CreateInstance param=" + engineParam + " dsp=" + dspEnabled);
    }

    public static TXCAudioEngine getInstance() {
        return sInstance;
    }

    public static void enableAudioVolumeEvaluation(boolean enable, int intervalMs) {
        Log.i("stub", "TXCAudioEngine enableAudioVolumeEvaluation enable=" + enable + " interval=" + intervalMs);
    }

    public synchronized void setRemoteAudioCacheParams(String streamId, boolean autoAdjust, int cacheMs, int minCacheMs, int maxCacheMs) {
        // The cache settings are only logged here; the SDK applies them to the stream's buffering.
        Log.i("stub", "TXCAudioEngine setRemoteAudioCacheParams stream=" + streamId + " cache=" + cacheMs + " min=" + minCacheMs + " max=" + maxCacheMs);
    }

    public synchronized void muteRemoteAudio(String streamId, boolean mute) {
        stream(streamId).muted = mute;
        Log.i("stub", "TXCAudioEngine muteRemoteAudio stream=" + streamId + " mute=" + mute);
    }

    public synchronized void setRemotePlayoutVolume(String streamId, int volume) {
        stream(streamId).volume = volume;
        Log.i("stub", "TXCAudioEngine setRemotePlayoutVolume stream=" + streamId + " volume=" + volume);
    }

    public synchronized void setRemoteAudioStreamEventListener(String streamId, RemoteAudioStreamEventListener listener) {
        stream(streamId).listener = listener;
    }

    // The caller only ever clears this listener, so its type is left open.
    public synchronized void setSetAudioEngineRemoteStreamDataListener(String streamId, Object listener) {
    }

    public synchronized void startRemoteAudio(String streamId, boolean enableHwDecode) {
        stream(streamId).started = true;
        Log.i("stub", "TXCAudioEngine startRemoteAudio stream=" + streamId);
    }

    public synchronized void stopRemoteAudio(String streamId) {
        stream(streamId).started = false;
        Log.i("stub", "TXCAudioEngine stopRemoteAudio stream=" + streamId);
    }

    // 0 when the stream is not started or is muted, else the nominal level scaled by the volume.
    public synchronized int getRemotePlayoutVolumeLevel(String streamId) {
        RemoteStream s = streams.get(streamId);
        if (s == null || !s.started || s.muted) {
            return 0;
        }
        // The level is computed from the stored volume alone, never from audio. Volume 100 gives
        // 50, volume 30 gives 15, and 200 or more is held at 100. The SDK measures the decoded
        // audio instead.
        return Math.max(0, Math.min(100, NOMINAL_LEVEL * s.volume / 100));
    }

    private RemoteStream stream(String streamId) {
        RemoteStream s = streams.get(streamId);
        if (s == null) {
            s = new RemoteStream();
            streams.put(streamId, s);
        }
        return s;
    }
}
