/*
 * Runs six older live components (push, play, two link-push variants, link play and PK push) under
 * Robolectric, each made by a TestHost that records the events it fires and reads private fields
 * by name. Each test calls the component's public methods, runs posted work with TestHost.idle,
 * and then checks the recorded events, the SDK log lines from TestHost.stubLogs, and the pusher
 * and player state read by reflection. Shared helpers confirm that a push reached ConnectSuccess,
 * find the last push address in the log, count microphone stops and check that a snapshot wrote
 * exactly one JPEG. Beauty, sticker and watermark settings are checked in the effect map of the
 * MhDataManager singleton.
 */
package com.tormeria.uniplugin.common.bak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePusher;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.uniplugin.TestHost;
import com.tormeria.uniplugin.common.bak.camera.MHPlayView;
import com.tormeria.uniplugin.common.bak.camera.MHPushView;
import com.tormeria.uniplugin.common.bak.link.bak.MHLinkPlayView2;
import com.tormeria.uniplugin.common.bak.link.bak.MHLinkPushView2;
import com.tormeria.uniplugin.common.bak.link.bak.MHLinkPushView3;
import com.tormeria.uniplugin.common.bak.pk.MHPKPushView;
import com.tormeria.uniplugin.common.component.TXVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/** The six older components, each run through its own flow. */
@RunWith(RobolectricTestRunner.class)
public class OlderComponentsTest {

    // 160x160 frames keep the snapshots small.
    private static final String PUSH_CONFIG = "{\"liveMode\":2,\"resolution\":1}";
    /**
     * PK layout: the view rectangles are on-screen positions, and the stream rectangles place each
     * stream in a 720-wide mix. pkPushViewTogglesPk checks these values: the play view sits at x
     * 360 with width 300 (subView), the push view has width 360 (mainView), and the second mix
     * stream starts at x 360.
     */
    private static final String PK_CONFIG = "{\"config\":{"
            + "\"mainView\":{\"x\":10,\"y\":200,\"width\":360,\"height\":640},"
            + "\"subView\":{\"x\":360,\"y\":200,\"width\":300,\"height\":600},"
            + "\"mixConfig\":{\"videoWidth\":720,\"videoHeight\":640,\"videoBitrate\":1500},"
            + "\"mainStream\":{\"x\":0,\"y\":0,\"width\":360,\"height\":640},"
            + "\"subStream\":{\"x\":360,\"y\":0,\"width\":360,\"height\":640}}}";

    /**
     * Components created through this host report their events to it; tests that need a separate
     * event record make their own TestHost.
     */
    private final TestHost host = new TestHost(true);

    /** Keys that make trtc:// addresses the push stand-in accepts, plus any extra attributes. */
    private static AbsAttr attrs(Object... extra) {
        // sdkAppId and secretKey make RTC addresses carry a user sig. The extra pairs are merged
        // afterwards with putAll, so an extra key with one of these names replaces it.
        AbsAttr attrs = TestHost.attrs("sdkAppId", "1400000001", "secretKey", "example-secret-key-0123456789abcdef");
        attrs.putAll(TestHost.attrs(extra));
        return attrs;
    }

    /**
     * Preview configuration for startPreview and startInitPush.
     */
    private static JSONObject config() {
        return TestHost.json(PUSH_CONFIG);
    }

    /**
     * Reads the pusher's private mixConfig. The tests treat null as no stream mixing, which is the
     * state after a link or PK ends.
     */
    private static V2TXLiveDef.V2TXLiveTranscodingConfig mix(Object pusher) {
        return TestHost.field(pusher, "mixConfig");
    }

    /** A pushing component reports result 0 and then ConnectSuccess. */
    private void assertPushing(UniComponent<?> component) {
        // Runs queued main-looper work first, so the callbacks the pusher posted have fired before
        // the events are read; isPushing answers 1 while a push is running.
        TestHost.idle();
        assertEquals(0, host.last("onPushResult").get("status"));
        assertEquals("ConnectSuccess", host.last("onPushStatus").get("status"));
        assertEquals(1, TestHost.<V2TXLivePusher>field(component, "mLivePusher").isPushing());
    }

    /**
     * Takes a snapshot and checks that exactly one new JPEG was written in the app's storage
     * (saveBitmap writes next to the files dir, under "<files dir>tormeria/"), then removes it.
     */
    private static void assertSnapshotSaved(Runnable snapshot) throws IOException {
        // Searches from the parent of the files dir because saveBitmap writes beside it. Listing
        // the JPEGs before and after and removing the older ones leaves only the file this
        // snapshot made, so JPEGs left by earlier work are not counted.
        File dataDir = RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
        List<File> before = jpegs(dataDir, new ArrayList<>());
        snapshot.run();
        TestHost.idle();
        List<File> after = jpegs(dataDir, new ArrayList<>());
        after.removeAll(before);
        assertEquals(after.toString(), 1, after.size());
        // The first two bytes must be read in full and equal FF D8, the JPEG start marker. The
        // file is then deleted so the next check starts with no extra JPEG.
        byte[] head = new byte[2];
        try (InputStream in = new FileInputStream(after.get(0))) {
            assertEquals(2, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        assertTrue(after.get(0).delete());
    }

    /**
     * Counts microphone stops over the whole log, so the expected value grows through a test: 1
     * after the first teardown and 2 after the second.
     */
    private static int stopMics() {
        return Collections.frequency(TestHost.stubLogs(), "V2TXLivePusherImpl stopMicrophone");
    }

    /** The address of the last push the pusher was asked for, as the stand-in logged it. */
    private static String pushUrl() {
        // Keeps overwriting the value so that the latest startPush line wins; returns null if no
        // push was logged.
        String url = null;
        for (String line : TestHost.stubLogs()) {
            if (line.startsWith("V2TXLivePusherImpl startPush url=")) url = line.substring("V2TXLivePusherImpl startPush url=".length());
        }
        return url;
    }

    /**
     * Walks directories recursively and adds to out. A null from listFiles, such as for an
     * unreadable directory, is treated as empty.
     */
    private static List<File> jpegs(File dir, List<File> out) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) jpegs(f, out);
            else if (f.getName().endsWith(".jpg")) out.add(f);
        }
        return out;
    }

    @Test
    public void pushViewBakPushesAppliesBeautyAndStickerAndSavesSnapshot() throws Exception {
        MHPushView view = host.create(MHPushView.class, attrs());
        // The beauty renderer is opened when the component is created, before any preview.
        assertTrue(TestHost.stubLogs().contains("MHBeautyRenderer open")); // opened with the SDK
        view.startPreview(config(), 1);
        // the room is the stream and the user id the user, over RTC
        view.startPushRTC("app_1", "anchor_1", 1);
        assertPushing(view);
        assertTrue(pushUrl().startsWith("trtc://cloud.tencent.com/push/anchor_1?sdkappid=1400000001&userId=1&"));

        // The value 60 is stored unchanged as the MhDataManager meiBai value.
        view.setSkinWhiting(60);
        assertEquals(60, MhDataManager.getInstance().getMeiYanValue().getMeiBai());

        // A missing sticker is downloaded first (from a local file here), then applied.
        File source = File.createTempFile("sticker", ".zip");
        source.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[]{1, 2, 3});
        }
        // A fresh name on each run keeps the sticker from already being on disk, so the download
        // path is taken.
        String name = "bak_sticker_" + System.nanoTime();
        view.setSticker("{\"name\":\"" + name + "\",\"resource\":\"" + source.toURI() + "\",\"key\":\"k1\"}");
        Map<String, Object> effects = TestHost.field(MhDataManager.getInstance(), "mEffects");
        // The download finishes off the main thread, so the loop polls up to 500 times at 10 ms
        // (about 5 s), running main-looper work each time. It stops early once tieZhi holds the
        // name and key.
        for (int i = 0; i < 500 && !Arrays.asList(name, "k1").equals(effects.get("tieZhi")); i++) {
            Thread.sleep(10);
            TestHost.idle();
        }
        assertEquals(Arrays.asList(name, "k1"), effects.get("tieZhi"));

        assertSnapshotSaved(view::snapshot);

        view.stopPush();
        TestHost.idle();
        assertEquals("Disconnected", host.last("onPushStatus").get("status"));

        // startInitPush does the preview and the push in one call. The second push, under anchor_2
        // with user id 2, must produce a new address.
        view.startInitPush(config(), "app_1", "anchor_2", 2, 1);
        assertPushing(view);
        assertTrue(pushUrl().startsWith("trtc://cloud.tencent.com/push/anchor_2?sdkappid=1400000001&userId=2&"));
        view.destroy();
        // The count is 1 after destroy, so the earlier stopPush logged no microphone stop.
        assertEquals(1, stopMics());
    }

    @Test
    public void playViewBakPlaysPausesAndStops() {
        MHPlayView view = host.create(MHPlayView.class, attrs());
        view.startPlayRTC("anchor_1", "audience", 0);
        TestHost.idle();
        assertEquals(0, host.last("onPlayResult").get("status"));
        assertEquals("Playing", host.last("onPlayStatus").get("status"));
        // Pause then resume; the log must show both the video pause and the audio resume calls.
        view.pausePlay();
        view.resumePlay();
        List<String> logs = TestHost.stubLogs();
        assertTrue(logs.containsAll(Arrays.asList("V2TXLivePlayerImpl pauseVideo", "V2TXLivePlayerImpl resumeAudio")));

        view.stopPlay();
        TestHost.idle();
        assertEquals("Stopped", host.last("onPlayStatus").get("status"));
    }

    @Test
    public void linkPushView2TogglesTheLink() {
        // Both windows use the same bottom-right rectangle.
        MHLinkPushView2 view = host.create(MHLinkPushView2.class, attrs(
                "playViewSize", TestHost.json("{\"right\":10,\"bottom\":20,\"width\":90,\"height\":160}"),
                "linkViewSize", TestHost.json("{\"right\":10,\"bottom\":20,\"width\":90,\"height\":160}")));
        view.startPreview(config(), 1);
        view.startPushRTC("anchor_1", "anchor", 0);
        assertPushing(view);
        Object pusher = TestHost.field(view, "mLivePusher");

        // The first link starts the player and sets mLinkFlag. Its mix lists the anchor's stream
        // first and the linked stream second.
        view.link("audience_2", "audience", 0);
        V2TXLivePlayer player = TestHost.field(view, "mLivePlayer");
        assertEquals(1, player.isPlaying());
        assertTrue(TestHost.<Boolean>field(view, "mLinkFlag"));
        V2TXLiveDef.V2TXLiveTranscodingConfig mix = mix(pusher);
        assertEquals(2, mix.mixStreams.size());
        assertEquals("anchor_1", mix.mixStreams.get(0).streamId);
        assertEquals("audience_2", mix.mixStreams.get(1).streamId);

        // The same call again works as a toggle: it stops the player, clears the mix to null and
        // clears the flag.
        view.link("audience_2", "audience", 0);
        assertEquals(0, player.isPlaying());
        assertNull(mix(pusher));
        assertFalse(TestHost.<Boolean>field(view, "mLinkFlag"));
    }

    @Test
    public void linkPushView3LaysOutSeveralLinks() {
        MHLinkPushView3 view = host.create(MHLinkPushView3.class, attrs());
        view.startPreview(config(), 1);
        view.startPushRTC("anchor_1", "anchor", 0);
        assertPushing(view);
        Object pusher = TestHost.field(view, "mLivePusher");
        FrameLayout root = (FrameLayout) view.getHostView();

        // Each startLink adds a TXVideoView placed by viewX, viewY, viewWidth and viewHeight. The
        // second link is checked at x 110 and 80 by 150.
        view.startLink(TestHost.json("{\"viewX\":10,\"viewY\":20,\"viewWidth\":90,\"viewHeight\":160}"), "audience_1", "u1", 0);
        view.startLink(TestHost.json("{\"viewX\":110,\"viewY\":20,\"viewWidth\":80,\"viewHeight\":150}"), "audience_2", "u2", 0);
        List<TXVideoView> views = TestHost.field(view, "mVideoViews");
        assertEquals(2, views.size());
        TXVideoView first = views.get(0);
        TXVideoView second = views.get(1);
        assertEquals("audience_1", first.getStreamId());
        assertEquals("audience_2", second.getStreamId());
        assertEquals(110f, second.getX(), 0f);
        assertEquals(80, second.getLayoutParams().width);
        assertEquals(150, second.getLayoutParams().height);
        assertEquals(1, first.getPlayer().isPlaying());
        assertEquals(1, second.getPlayer().isPlaying());
        // Two links leave three children in the root view.
        assertEquals(3, root.getChildCount());
        // Mix index 0 is the anchor, so index 2 is the second link, which takes its x and width
        // from its window.
        V2TXLiveDef.V2TXLiveMixStream remote = mix(pusher).mixStreams.get(2);
        assertEquals("audience_2", remote.streamId);
        assertEquals("u2", remote.userId); // the suffixed id is for the play URL only
        assertEquals(110, remote.x);
        assertEquals(80, remote.width);

        // Windows are matched by streamId. audience_1 moves to 200,300, and its mix entry at index
        // 1 follows with x 200.
        view.setVideoViewsSize(TestHost.json("{\"list\":[{\"streamId\":\"audience_1\",\"viewX\":200,\"viewY\":300,\"viewWidth\":100,\"viewHeight\":120}]}"));
        assertEquals(300f, first.getY(), 0f);
        assertEquals(100, first.getLayoutParams().width);
        assertEquals(200, mix(pusher).mixStreams.get(1).x);

        // Stopping one link stops its player, removes its window from the list and the root, and
        // drops its mix entry, leaving the anchor and audience_2.
        view.stopLink(TestHost.json("{\"list\":[]}"), "audience_1");
        assertEquals(0, first.getPlayer().isPlaying());
        assertEquals(Arrays.asList(second), views);
        assertEquals(-1, root.indexOfChild(first));
        assertEquals(2, mix(pusher).mixStreams.size());

        // stopAllLink removes every window, so a new link mixes only itself
        view.stopAllLink();
        assertEquals(-1, root.indexOfChild(second));
        // With all windows removed, an empty layout object still links, and the mix holds only the
        // anchor and this new stream.
        view.startLink(TestHost.json("{}"), "audience_3", "u3", 0);
        assertEquals(2, mix(pusher).mixStreams.size());
    }

    @Test
    public void linkPlayView2PushesOwnCameraWhileLinkedAndReplaysAfter() {
        MHLinkPlayView2 view = host.create(MHLinkPlayView2.class, attrs());
        view.startPlayRTC("anchor_1", "audience", 0);
        TestHost.idle();
        assertEquals("Playing", host.last("onPlayStatus").get("status"));

        // A link while playing pushes this device's camera. The push render view is shown, the
        // play render view is hidden, and the player keeps playing.
        view.link(null, "audience_2", "audience", 0);
        V2TXLivePusher pusher = TestHost.field(view, "mLivePusher");
        assertEquals(1, pusher.isPushing());
        assertEquals(View.VISIBLE, TestHost.<View>field(view, "mPushRenderView").getVisibility());
        assertEquals(View.INVISIBLE, TestHost.<View>field(view, "mPlayRenderView").getVisibility());
        assertEquals(1, TestHost.<V2TXLivePlayer>field(view, "mLivePlayer").isPlaying());

        // The second call ends the link. The pusher is stopped (one microphone stop) and set to
        // null, the play view is shown again, and playback restarts; that restart is the second
        // onPlayResult, with status 0.
        view.link(null, "audience_2", "audience", 0);
        TestHost.idle();
        assertEquals(0, pusher.isPushing());
        assertEquals(1, stopMics());
        assertNull(TestHost.field(view, "mLivePusher"));
        assertEquals(View.VISIBLE, TestHost.<View>field(view, "mPlayRenderView").getVisibility());
        assertEquals(2, host.count("onPlayResult"));
        assertEquals(0, host.last("onPlayResult").get("status"));
        assertEquals(1, TestHost.<V2TXLivePlayer>field(view, "mLivePlayer").isPlaying());

        // Linking again and then destroying gives a second microphone stop.
        view.link(null, "audience_2", "audience", 0);
        view.destroy();
        assertEquals(2, stopMics());
    }

    @Test
    public void pkPushViewTogglesPk() {
        MHPKPushView view = host.create(MHPKPushView.class, attrs("config", PK_CONFIG));
        view.startPreview(config(), 1);
        view.startPushRTC("anchor_1", "anchor", 0);
        assertPushing(view);
        Object pusher = TestHost.field(view, "mLivePusher");
        View push = TestHost.field(view, "mPushRenderView");
        View play = TestHost.field(view, "mPlayRenderView");

        // pk shows the play view at the subView rectangle, shrinks the push view to mainView and
        // sets a 720-wide mix with the other anchor at x 360.
        view.pk("anchor_2", "other", 0);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(360f, play.getX(), 0f);
        assertEquals(300, play.getLayoutParams().width);
        assertEquals(360, push.getLayoutParams().width);
        assertEquals(1, TestHost.<V2TXLivePlayer>field(view, "mLivePlayer").isPlaying());
        V2TXLiveDef.V2TXLiveTranscodingConfig mix = mix(pusher);
        assertEquals(720, mix.videoWidth);
        assertEquals("anchor_1", mix.mixStreams.get(0).streamId);
        assertEquals("anchor_2", mix.mixStreams.get(1).streamId);
        assertEquals(360, mix.mixStreams.get(1).x);

        // A second pk call undoes all of this: no mix, player stopped, play view hidden, and the
        // push view back to full width at 0,0.
        view.pk("anchor_2", "other", 0);
        assertNull(mix(pusher));
        assertEquals(0, TestHost.<V2TXLivePlayer>field(view, "mLivePlayer").isPlaying());
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, push.getLayoutParams().width);
        assertEquals(0f, push.getX(), 0f); // back at 0,0 after setPKView's 10,200
        assertEquals(0f, push.getY(), 0f);

        // a page can end a PK with stopPK
        view.startPK("anchor_2", "other", 0);
        view.stopPK();
        assertNull(mix(pusher));
    }

    @Test
    public void olderPushComponentsSaveTheirSnapshots() throws Exception {
        // Each component gets its own host so that their onSnapShot events stay apart. A preview
        // alone is enough for a snapshot.
        MHPKPushView pk = new TestHost(true).create(MHPKPushView.class, attrs("config", PK_CONFIG));
        pk.startPreview(config(), 1);
        assertSnapshotSaved(pk::snapshot);

        MHLinkPushView2 link2 = new TestHost(true).create(MHLinkPushView2.class, attrs());
        link2.startPreview(config(), 1);
        assertSnapshotSaved(link2::snapshot);

        MHLinkPushView3 link3 = new TestHost(true).create(MHLinkPushView3.class, attrs());
        link3.startPreview(config(), 1);
        assertSnapshotSaved(link3::snapshot);
    }

    @Test
    public void callsBeforeThePusherOrPlayerExistDoNotFail() {
        // A snapshot before any preview must not throw.
        host.create(MHPushView.class, attrs()).snapshot();

        // a link before any push plays its window and mixes nothing yet
        MHLinkPushView3 link3 = new TestHost(true).create(MHLinkPushView3.class, attrs());
        // With no pusher there is nothing to mix into, so mLinkFlag stays false while the link
        // window still plays.
        link3.startLink(TestHost.json("{}"), "audience_1", "u1", 0);
        assertEquals(1, TestHost.<List<TXVideoView>>field(link3, "mVideoViews").get(0).getPlayer().isPlaying());
        assertFalse(TestHost.<Boolean>field(link3, "mLinkFlag"));

        // a link before any play makes the player and pushes the own camera
        MHLinkPlayView2 play2 = new TestHost(true).create(MHLinkPlayView2.class, attrs());
        // startLink on a view that never played still creates a player, rendering into
        // mPlayLinkRenderView, and starts pushing the camera.
        play2.startLink(null, "audience_2", "audience", 0);
        assertEquals(1, TestHost.<V2TXLivePusher>field(play2, "mLivePusher").isPushing());
        assertSame(TestHost.field(play2, "mPlayLinkRenderView"), TestHost.field(TestHost.field(play2, "mLivePlayer"), "renderView"));
    }

    @Test
    public void anUnknownWatermarkTakesTheWatermarkOff() {
        // The effect map is shared by all three components because it lives in the singleton.
        Map<String, Object> effects = TestHost.field(MhDataManager.getInstance(), "mEffects");
        MHPushView push = host.create(MHPushView.class, attrs());
        MHPKPushView pk = new TestHost(true).create(MHPKPushView.class, attrs("config", PK_CONFIG));
        MHLinkPushView2 link2 = new TestHost(true).create(MHLinkPushView2.class, attrs());
        for (Consumer<String> setWaterMark : Arrays.<Consumer<String>>asList(push::setWaterMark, pk::setWaterMark, link2::setWaterMark)) {
            // A known mark sets water to something other than [0, 2000]. An unknown name resets it
            // to [0, 2000], the first watermark entry, which MeiYanUtilsTest shows has picture 0
            // and position 2000.
            setWaterMark.accept("水印2");
            assertNotEquals(Arrays.asList(0, 2000), effects.get("water"));
            setWaterMark.accept("no-such-mark");
            assertEquals(Arrays.asList(0, 2000), effects.get("water"));
        }
    }

    @Test
    public void linkPlayView2ReplaysFullSizeAfterAFailedLink() {
        // no RTC keys: the link stream's address carries no valid UserSig and does not play
        MHLinkPlayView2 view = host.create(MHLinkPlayView2.class, TestHost.attrs());
        // A CDN play address needs no RTC keys, so the main stream is set up even though the link
        // stream that follows cannot play.
        view.startPlay("http://play.example.com/live/anchor_1.flv");
        view.startLink(null, "audience_2", "audience", 0);
        assertEquals(0, TestHost.<V2TXLivePlayer>field(view, "mLivePlayer").isPlaying());

        // Ending the failed link must start the main stream again in mPlayRenderView, at full
        // size.
        view.stopLink();
        V2TXLivePlayer player = TestHost.field(view, "mLivePlayer");
        assertEquals(1, player.isPlaying());
        assertSame(TestHost.field(view, "mPlayRenderView"), TestHost.field(player, "renderView"));
    }
}
