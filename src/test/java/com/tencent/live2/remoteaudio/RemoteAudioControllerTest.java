/*
 * Checks RemoteAudioController against the audio engine singleton. The engine calls it makes are
 * read from the log, and what it reports comes back through its JitterBufferListener. registered()
 * plays the engine's side of a jitter notification. advance() moves the main looper's clock so the
 * periodic volume report can be timed to the millisecond.
 */
package com.tencent.live2.remoteaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.liteav.audio.RemoteAudioStreamEventListener;
import com.tencent.liteav.audio.TXCAudioEngine;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tormeria.uniplugin.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One remote stream bound to the audio engine: mute, volume, cache, jitter events and volume levels. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAudioControllerTest {

    /**
     * Each jitter callback is kept as "code msg", so a whole run compares as one list string.
     */
    private final List<String> jitter = new ArrayList<>();
    private final List<Integer> levels = new ArrayList<>();
    private V2TXLivePlayerImpl player;
    private RemoteAudioController controller;
    // The engine stand-in is a static singleton: a fresh stream id per test keeps tests apart.
    private final String stream = "remote_" + System.nanoTime();

    @Before
    public void setUp() {
        player = new V2TXLivePlayerImpl(RuntimeEnvironment.getApplication());
        controller = new RemoteAudioController(RuntimeEnvironment.getApplication(), player);
        controller.setStreamId(stream);
        controller.setListener(new RemoteAudioController.JitterBufferListener() {
            @Override
            public void onJitterBuffer(int code, String msg) {
                jitter.add(code + " " + msg);
            }

            @Override
            public void onVolumeLevel(int level) {
                levels.add(level);
            }
        });
    }

    /**
     * Returns the listener held in the engine's entry for this stream. field throws on a missing
     * entry, so null here means the entry remains with its listener cleared.
     */
    private RemoteAudioStreamEventListener registered() {
        Map<String, Object> streams = TestHost.field(TXCAudioEngine.getInstance(), "streams");
        return TestHost.field(streams.get(stream), "listener");
    }

    /**
     * Moves the paused main looper's clock by ms and runs each posted task that falls due within
     * that time.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bindsStreamWithMuteVolumeCacheAndJitterEvents() {
        // Mute and volume set before playback are applied when it starts.
        controller.setMuted(true);
        controller.setPlayoutVolume(80);
        controller.startPlayback();
        List<String> logs = TestHost.stubLogs();
        assertTrue(logs.contains("TXCAudioEngine setRemoteAudioCacheParams stream=" + stream + " cache=5000 min=5000 max=5000"));
        assertTrue(logs.contains("TXCAudioEngine startRemoteAudio stream=" + stream));
        // Muted, the level is 0; unmuted at volume 80, it is 40.
        assertEquals(0, controller.getPlayoutVolumeLevel());
        controller.setMuted(false);
        assertEquals(40, controller.getPlayoutVolumeLevel());

        // Delays come in seconds and reach the engine as whole milliseconds: 0.0125 s gives 12
        // (12.5 cut down) for cache and min, and 2 s gives 2000 for max.
        controller.setCacheDelays(0.0125f, 2f);
        assertTrue(TestHost.stubLogs().contains("TXCAudioEngine setRemoteAudioCacheParams stream=" + stream + " cache=12 min=12 max=2000"));

        // Stands in for the engine's notification; the controller passes code and message on
        // unchanged.
        registered().onAudioJitterBufferNotify(stream, 2026, "buffering");
        assertEquals("[2026 buffering]", jitter.toString());

        controller.stopPlayback();
        assertNull(registered());
        assertEquals(0, controller.getPlayoutVolumeLevel());
    }

    @Test
    public void reportsLevelsAtTheIntervalRaisedTo100AndStopsAtZero() {
        controller.startPlayback();
        // 50 ms is raised to 100 before it reaches the engine.
        controller.setReportInterval(50);
        assertTrue(TestHost.stubLogs().contains("TXCAudioEngine enableAudioVolumeEvaluation enable=true interval=100"));
        // Nothing is reported while the player is not playing, yet the reporter keeps running.
        advance(100);
        assertTrue(levels.isEmpty());
        // Playback starts at 100 ms, so the running chain's next tick falls at 200 ms: 99 ms later
        // nothing has come, and one more millisecond gives the first level.
        player.startPlay("http://play.example.com/live/" + stream + ".flv");
        advance(99);
        assertTrue(levels.isEmpty());
        advance(1);
        assertEquals("[50]", levels.toString());

        // A new interval replaces the running one instead of adding a second chain.
        controller.setReportInterval(500);
        // At 500 ms, the next 1000 ms hold two ticks and so two more reports; the old 100 ms chain
        // would have added ten.
        advance(1000);
        assertEquals("[50, 50, 50]", levels.toString());

        // 0 turns evaluation off in the engine and ends the chain.
        controller.setReportInterval(0);
        assertTrue(TestHost.stubLogs().contains("TXCAudioEngine enableAudioVolumeEvaluation enable=false interval=0"));
        advance(2000);
        assertEquals(3, levels.size());
    }
}
