/*
 * Plays one remote audio stream through the shared TXCAudioEngine, addressing the stream by
 * streamId in every engine call. The constructor prepares the app environment and creates the
 * engine instance. setStreamId must come before startPlayback, because streamId starts out empty.
 * startPlayback pushes the stored mute, volume and cache settings and registers this object for
 * stream events. Jitter-buffer events and periodic volume levels go to a JitterBufferListener, and
 * the volume levels come from a Runnable that reposts itself on a main-looper Handler.
 */
package com.tencent.live2.remoteaudio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.AudioServerConfig;
import com.tencent.liteav.audio.RemoteAudioStreamEventListener;
import com.tencent.liteav.audio.TXCAudioEngine;
import com.tencent.liteav.basic.env.AppEnvironment;
import com.tencent.liteav.basic.enums.PlayerCacheDefaults;
import com.tencent.live2.V2TXLivePlayer;

public class RemoteAudioController implements RemoteAudioStreamEventListener {
    /**
     * onVolumeLevel is invoked from the main-looper Handler, so it runs on the main thread.
     */
    protected interface JitterBufferListener {
        void onJitterBuffer(int code, String msg);

        void onVolumeLevel(int level);
    }

    // Periodically reports the remote playout volume level while the player is playing.
    private class VolumeReporter implements Runnable {
        private int interval = 300;

        public void setInterval(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            // Levels are only sent while the player reports playing (1), but the task still
            // reposts itself, so reports resume once playback does.
            if (player != null && player.isPlaying() == 1) {
                int level = getPlayoutVolumeLevel();
                if (listener != null) {
                    listener.onVolumeLevel(level);
                }
            }
            if (mainHandler != null && interval > 0) {
                mainHandler.postDelayed(volumeReporter, interval);
            }
        }
    }

    private String streamId;
    private int playoutVolume = 100;
    private boolean muted;
    /**
     * Zero means periodic volume reporting is off.
     */
    private int reportIntervalMs = 0;
    /**
     * Kept so that startPlayback can reapply the current evaluation on/off state to the engine.
     */
    private boolean volumeEvaluationEnabled = false;

    private JitterBufferListener listener;
    private final Handler mainHandler;
    private final V2TXLivePlayer player;
    private VolumeReporter volumeReporter = null;

    protected RemoteAudioController(Context context, V2TXLivePlayer livePlayer) {
        this.streamId = "";
        player = livePlayer;
        mainHandler = new Handler(Looper.getMainLooper());

        AppEnvironment.getInstance().init(context);
        AudioServerConfig audioConfig = AudioServerConfig.loadFromSharedPreferences(context);
        // The engine's DSP option comes from audio settings saved in shared preferences.
        TXCAudioEngine.CreateInstance(context, AppEnvironment.getInstance().getEngineParam(), audioConfig.isAudioDeviceDSPEnabled());
    }

    protected void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    protected void startPlayback() {
        TXCAudioEngine.enableAudioVolumeEvaluation(volumeEvaluationEnabled, 300);
        // Cache times are given in seconds, multiplied by 1000 and truncated to whole
        // milliseconds, so 1.5 becomes 1500.
        int minCacheMs = (int) (PlayerCacheDefaults.defaultCacheTime * 1000.0F);
        int maxCacheMs = (int) (PlayerCacheDefaults.defaultMaxCacheTime * 1000.0F);
        TXCAudioEngine.getInstance().setRemoteAudioCacheParams(streamId, false, minCacheMs, minCacheMs, maxCacheMs);
        // Mute and volume may have been set before playback began, so the stored values are
        // reapplied here.
        TXCAudioEngine.getInstance().muteRemoteAudio(streamId, muted);
        TXCAudioEngine.getInstance().setRemotePlayoutVolume(streamId, playoutVolume);
        TXCAudioEngine.getInstance().setRemoteAudioStreamEventListener(streamId, this);
        TXCAudioEngine.getInstance().startRemoteAudio(streamId, false);
    }

    protected void stopPlayback() {
        // Both listeners are detached before the stream stops, so no callbacks reach this object
        // afterwards.
        TXCAudioEngine.getInstance().setRemoteAudioStreamEventListener(streamId, null);
        TXCAudioEngine.getInstance().setSetAudioEngineRemoteStreamDataListener(streamId, null);
        TXCAudioEngine.getInstance().stopRemoteAudio(streamId);
    }

    protected void setListener(JitterBufferListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAudioJitterBufferNotify(String streamId, int code, String msg) {
        if (listener != null) {
            listener.onJitterBuffer(code, msg);
        }
    }

    protected void setMuted(boolean mute) {
        // The flag is stored so that a later startPlayback applies it again.
        this.muted = mute;
        TXCAudioEngine.getInstance().muteRemoteAudio(streamId, mute);
    }

    protected int getPlayoutVolumeLevel() {
        return TXCAudioEngine.getInstance().getRemotePlayoutVolumeLevel(streamId);
    }

    // Intervals below 100 ms are raised to 100 ms; zero or negative disables reporting.
    protected void setReportInterval(int intervalMs) {
        // A value of 50 becomes 100 and 300 stays 300, while 0 or -5 turns reporting off.
        if (intervalMs > 0) {
            this.reportIntervalMs = Math.max(intervalMs, 100);
            scheduleVolumeReport();
        } else {
            this.reportIntervalMs = 0;
            cancelVolumeReport();
        }
    }

    private void scheduleVolumeReport() {
        if (player != null) {
            // Engine volume evaluation is switched on at the same interval as the reporter, so
            // fresh levels can be read.
            enableVolumeEvaluation(this.reportIntervalMs > 0, this.reportIntervalMs);
            if (this.reportIntervalMs > 0) {
                if (volumeReporter == null) {
                    volumeReporter = new VolumeReporter();
                }
                volumeReporter.setInterval(this.reportIntervalMs);
                if (mainHandler != null) {
                    // Removing the callback first keeps repeated calls from stacking duplicate
                    // tasks, and the first report arrives one interval later.
                    mainHandler.removeCallbacks(volumeReporter);
                    mainHandler.postDelayed(volumeReporter, this.reportIntervalMs);
                }
            }
        }
    }

    private void cancelVolumeReport() {
        enableVolumeEvaluation(false, 0);
        if (mainHandler != null) {
            mainHandler.removeCallbacks(volumeReporter);
        }
        // Dropping the reporter makes the next scheduleVolumeReport create a fresh one.
        volumeReporter = null;
        this.reportIntervalMs = 0;
    }

    protected void setPlayoutVolume(int volume) {
        this.playoutVolume = volume;
        // The volume is stored as well, so that startPlayback reapplies it.
        TXCAudioEngine.getInstance().setRemotePlayoutVolume(streamId, volume);
    }

    private void enableVolumeEvaluation(boolean enable, int intervalMs) {
        volumeEvaluationEnabled = enable;
        TXCAudioEngine.enableAudioVolumeEvaluation(enable, intervalMs);
    }

    protected void setCacheDelays(float minDelaySec, float maxDelaySec) {
        // The same seconds-to-milliseconds conversion is used here, and the minimum is passed for
        // both of the first two cache values, as in startPlayback.
        int minCacheMs = (int) (minDelaySec * 1000.0F);
        int maxCacheMs = (int) (maxDelaySec * 1000.0F);
        TXCAudioEngine.getInstance().setRemoteAudioCacheParams(streamId, false, minCacheMs, minCacheMs, maxCacheMs);
    }
}
