/*
 * Drives the mh-play-view component through TestHost as a page would. It checks the effects
 * through the emitted events (onInitSDK, onPlayUrl, onPlayResult, onPlayStatus, onPushUrl,
 * onPushResult) and through the private player, pusher and link adapter. The main player fills
 * root child 0, the own camera preview sits in child 1, and the link list built from
 * linkConfig.subView is child 2. Link calls add cells to that list's adapter and stop the main
 * stream; ending the links brings the main stream back.
 */
package com.tormeria.uniplugin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePusher;
import com.tormeria.uniplugin.TestHost;
import com.tormeria.uniplugin.common.adapter.PlayAdapter;
import com.tormeria.uniplugin.common.bean.TXCloudVideoBean;
import com.tormeria.uniplugin.utils.AddressUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

/** The audience component mh-play-view, driven as a page drives it: create, play, link with the anchor, destroy. */
@RunWith(RobolectricTestRunner.class)
public class MHPlayViewTest {

    /**
     * This is the main pull address of anchor_1. startLink and startPlayLink switch players to
     * LINK, and ending the links replays MAIN.
     */
    private static final String MAIN = "http://play.example.com/live/anchor_1.flv";
    private static final String LINK = "http://play.example.com/live/anchor_1_link.flv";
    /**
     * Listed in the same order as the grant results passed to onRequestPermissionsResult.
     */
    private static final String[] PERMS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private TestHost host;

    /**
     * The sdkAppId given here shows up in every generated trtc address checked below.
     */
    private static Object[] attrs(String androidConfig) {
        return new Object[]{"androidConfig", androidConfig, "licenseUrl", "https://licence.example.com/live.licence",
                "licenseKey", "k", "sdkAppId", "1400000001", "secretKey", "secret-key"};
    }

    private MHPlayView create(boolean grant) {
        host = new TestHost(grant);
        // subView width 180 becomes the link list's width, and cellHeight 320 becomes the height
        // of the own link cell.
        return host.create(MHPlayView.class, TestHost.attrs(attrs("{\"linkConfig\":{\"subView\":{\"width\":180,\"cellHeight\":320}}}")));
    }

    private static PlayAdapter adapter(MHPlayView view) {
        // Null when linkConfig has no subView.
        return TestHost.field(view, "mPlayAdapter");
    }

    /** "status:msg" of each onPlayStatus event. */
    private List<String> playStatuses() {
        // names and details are parallel lists filled by the same event, so one index pairs an
        // event with its detail.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < host.names.size(); i++) {
            Map<String, Object> d = host.details.get(i);
            if (host.names.get(i).equals("onPlayStatus")) out.add(d.get("status") + ":" + d.get("msg"));
        }
        return out;
    }

    private List<String> lastStatuses(int n) {
        List<String> all = playStatuses();
        // Returns the last n statuses; throws if fewer than n have been recorded.
        return all.subList(all.size() - n, all.size());
    }

    @Test
    public void createReadsLinkConfigAndReportsTheRefusedLicence() {
        MHPlayView view = create(true);
        // onInitSDK comes once. It carries the licence info as a JSON string that echoes the
        // licenseUrl attribute and reports the licence as refused.
        assertEquals(1, host.count("onInitSDK"));
        JSONObject info = JSONObject.parseObject((String) host.last("onInitSDK").get("msg"));
        assertFalse(info.getBooleanValue("valid"));
        assertEquals("https://licence.example.com/live.licence", info.getString("url"));
        assertTrue(info.getString("msg"), info.getString("msg").contains("refused"));
        FrameLayout root = view.getHostView();
        assertEquals(3, root.getChildCount());
        // The own preview stays hidden until a link puts it full screen.
        assertEquals(View.INVISIBLE, root.getChildAt(1).getVisibility());
        RecyclerView list = (RecyclerView) root.getChildAt(2);
        assertSame(adapter(view), list.getAdapter());
        assertEquals(180, list.getLayoutParams().width);

        // a linkConfig without subView: no link list at all
        MHPlayView bare = new TestHost(true).create(MHPlayView.class, TestHost.attrs(attrs("{\"linkConfig\":{}}")));
        assertEquals(2, bare.getHostView().getChildCount());
        assertNull(adapter(bare));
        // a link there plays no window but still pushes the own camera
        bare.startLinkRTC(null, "l1", "aud", 0);
        // isPushing answers 1 while pushing and 0 when stopped.
        assertEquals(1, TestHost.<V2TXLivePusher>field(bare, "mLivePusher").isPushing());
    }

    @Test
    public void playsPausesMutesAndStopsWithStatusWords() {
        MHPlayView view = create(true);
        // initPlayer creates the player that the RTC play call then uses.
        view.initPlayer();
        V2TXLivePlayer player = TestHost.field(view, "mLivePlayer");
        view.startPlayRTC("anchor_1", "aud", 0);
        TestHost.idle();
        String url = (String) host.last("onPlayUrl").get("msg");
        // The address carries the sdkAppId from the attributes and the user id, then a signature,
        // and ends with the live scene.
        assertTrue(url, url.startsWith("trtc://cloud.tencent.com/play/anchor_1?sdkappid=1400000001&userId=aud&usersig="));
        assertTrue(url, url.endsWith("&appscene=live"));
        assertEquals(0, host.last("onPlayResult").get("status"));
        assertEquals(Arrays.asList("Loading:Loading", "Playing:Playing"), playStatuses());

        view.pausePlay();
        // pausePlay pauses video and audio together; resumePlay undoes both.
        assertTrue(TestHost.<Boolean>field(player, "videoPaused") && TestHost.<Boolean>field(player, "audioPaused"));
        view.resumePlay();
        assertFalse(TestHost.<Boolean>field(player, "videoPaused") || TestHost.<Boolean>field(player, "audioPaused"));
        // 1 pauses only the audio, and 2 resumes it.
        view.setMute(1);
        assertTrue(TestHost.<Boolean>field(player, "audioPaused"));
        view.setMute(2);
        assertFalse(TestHost.<Boolean>field(player, "audioPaused"));

        view.startPlay(MAIN, "anchor_1", "aud");
        assertEquals(MAIN, host.last("onPlayUrl").get("msg"));
        // A direct URL reuses the player that initPlayer made.
        assertSame(player, TestHost.field(view, "mLivePlayer"));
        assertEquals(MAIN, TestHost.field(player, "playUrl"));
        view.stopPlay();
        TestHost.idle();
        assertEquals(0, player.isPlaying());
        assertEquals(Arrays.asList("Stopped:Stopped"), lastStatuses(1));
    }

    @Test
    public void aRefusedUrlIsReportedAndStartsNothing() {
        MHPlayView view = create(true);
        // Pause and mute before any player exists also return quietly, with no event.
        view.pausePlay();
        view.setMute(1);
        view.stopPlay(); // no player yet: nothing to do
        view.startPlay("not a url", "anchor_1", "aud");
        TestHost.idle();
        // A URL the player refuses gives status -2, and no status words follow.
        assertEquals(-2, host.last("onPlayResult").get("status"));
        assertTrue(playStatuses().isEmpty());
    }

    @Test
    public void linkPushesOwnCameraBesideTheAnchorThenReplaysTheMainStream() {
        MHPlayView view = create(true);
        view.initPlayer();
        V2TXLivePlayer main = TestHost.field(view, "mLivePlayer");
        view.startPlayRTC("anchor_1", "aud", 0);
        TestHost.idle();
        String mainUrl = (String) host.last("onPlayUrl").get("msg");
        // liveMode 2 links over RTC. The anchor moves into a window cell, the own camera pushes
        // into a second cell, and the main player stops.
        view.startLinkRTC(TestHost.json("{\"liveMode\":2}"), "aud_link", "aud", 0);
        TestHost.idle();

        PlayAdapter adapter = adapter(view);
        assertEquals(2, adapter.getItemCount());
        TXCloudVideoBean anchor = adapter.getVideoBean("anchor_1");
        TXCloudVideoBean own = adapter.getVideoBean("aud_link");
        assertEquals(View.VISIBLE, anchor.getPlayView().getVisibility());
        assertEquals(1, anchor.getPlayer().isPlaying());
        V2TXLivePusher pusher = TestHost.field(view, "mLivePusher");
        assertSame(pusher, own.getPusher());
        assertEquals(View.VISIBLE, own.getPushView().getVisibility());
        // The own cell's height is the cellHeight of 320 from linkConfig.
        assertEquals(320, own.getViewHeight());
        assertEquals(1, pusher.isPushing());
        // The push address uses the link id as the stream and the user id as userId.
        assertTrue(((String) host.last("onPushUrl").get("msg")).startsWith("trtc://cloud.tencent.com/push/aud_link?sdkappid=1400000001&userId=aud&"));
        assertEquals(0, host.last("onPushResult").get("status"));
        assertEquals(0, main.isPlaying());

        // linking again replaces the own push and stops the one before
        view.startLinkRTC(TestHost.json("{\"liveMode\":2}"), "aud_link", "aud", 0);
        assertEquals(0, pusher.isPushing());
        pusher = TestHost.field(view, "mLivePusher");
        assertSame(pusher, own.getPusher());
        assertEquals(1, pusher.isPushing());

        // another member's cell holds only its player: stopping it leaves the own push running
        view.startPlayLinkRTC(null, "member_3001", "m", 0);
        view.stopPlayLink("member_3001");
        assertEquals(1, pusher.isPushing());

        // Stopping the own link stream id stops the push, drops its cell and detaches its preview.
        int urls = host.count("onPlayUrl");
        view.stopPlayLink("aud_link");
        assertEquals(0, pusher.isPushing());
        assertNull(adapter.getVideoBean("aud_link"));
        assertNull(own.getPushView().getParent());
        assertEquals(urls, host.count("onPlayUrl")); // the anchor's window is still there

        // Ending every link stops the anchor's window and releases the pusher. The main stream
        // plays again at the address it had before, with the same Loading then Playing words.
        view.stopPlayAllLink();
        TestHost.idle();
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, anchor.getPlayer().isPlaying());
        assertNull(TestHost.field(view, "mLivePusher"));
        assertEquals(mainUrl, host.last("onPlayUrl").get("msg"));
        assertEquals(0, host.last("onPlayResult").get("status"));
        assertEquals(Arrays.asList("Loading:Loading", "Playing:Playing"), lastStatuses(2));
        assertEquals(1, main.isPlaying());
    }

    @Test
    public void startLinkViewModeChoosesWhichSideFillsTheScreen() {
        MHPlayView view = create(true);
        view.startPlay(MAIN, "anchor_1", "aud");
        V2TXLivePlayer main = TestHost.field(view, "mLivePlayer");
        FrameLayout root = view.getHostView();
        PlayAdapter adapter = adapter(view);
        String push = AddressUtils.generatePushUrl("l1", "aud", 0);

        // 1: own preview full screen, the anchor's link stream in a window
        view.startLink(TestHost.json("{\"liveMode\":2}"), "l1", "aud", LINK, push, 1);
        TestHost.idle();
        assertEquals(View.INVISIBLE, root.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, root.getChildAt(1).getVisibility());
        // The one cell is keyed by the anchor's stream id, anchor_1, given to startPlay.
        assertEquals(1, adapter.getItemCount());
        assertEquals(LINK, TestHost.field(adapter.getVideoBean("anchor_1").getPlayer(), "playUrl"));
        assertEquals(push, host.last("onPushUrl").get("msg"));
        assertEquals(1, TestHost.<V2TXLivePusher>field(view, "mLivePusher").isPushing());

        // stopping the main stream id ends every link and replays the main stream
        view.stopPlayLink("anchor_1");
        assertEquals(0, adapter.getItemCount());
        assertEquals(MAIN, host.last("onPlayUrl").get("msg"));

        // 0: the anchor's link stream full screen, own preview in a window; an rtmp push is refused
        view.startLink(null, "l1", "aud", LINK, "rtmp://push.example.com/live/l1", 0);
        TestHost.idle();
        assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, root.getChildAt(1).getVisibility());
        // Mode 0 switches the main player itself to LINK instead of opening a window for it. The
        // own preview goes into a cell keyed by the link id.
        assertEquals(LINK, TestHost.field(main, "playUrl"));
        assertEquals(1, adapter.getItemCount());
        assertSame(TestHost.field(view, "mLivePusher"), adapter.getVideoBean("l1").getPusher());
        // Status -5 reports the refused rtmp push, yet the pusher still sits in the cell.
        assertEquals(-5, host.last("onPushResult").get("status"));
    }

    @Test
    public void playLinkWindowsAreReusedByStreamIdAndTheLastOneGoingReplaysMain() {
        MHPlayView view = create(true);
        view.startPlay(MAIN, "anchor_1", "aud");
        view.startPlayLinkRTC(null, "guest", "g", 0);
        PlayAdapter adapter = adapter(view);
        // The guest cell's player was started on a trtc address built from the stream and user
        // ids.
        V2TXLivePlayer guest = adapter.getVideoBean("guest").getPlayer();
        String rtc = TestHost.field(guest, "playUrl");
        assertTrue(rtc, rtc.startsWith("trtc://cloud.tencent.com/play/guest?sdkappid=1400000001&userId=g"));

        // The same stream id reuses the cell and its player, changing only the address.
        view.startPlayLink(null, "guest", "g", LINK);
        assertEquals(1, adapter.getItemCount());
        assertSame(guest, adapter.getVideoBean("guest").getPlayer());
        assertEquals(LINK, TestHost.field(guest, "playUrl"));

        int urls = host.count("onPlayUrl");
        // The last window going replays MAIN exactly once, which shows as one more onPlayUrl.
        view.stopPlayLink("guest");
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, guest.isPlaying());
        assertEquals(urls + 1, host.count("onPlayUrl"));
        assertEquals(MAIN, host.last("onPlayUrl").get("msg"));
    }

    @Test
    public void linkWaitsForIdsAndBothPermissions() {
        MHPlayView view = create(false);
        view.startPlay(MAIN, "anchor_1", "aud");
        V2TXLivePlayer main = TestHost.field(view, "mLivePlayer");
        // An empty link stream id or user id makes both calls return before anything changes: the
        // main stream keeps playing and no cell appears.
        view.startLinkRTC(null, "", "aud", 0);
        view.startLink(null, "l1", "", LINK, "x", 0);
        assertEquals(1, main.isPlaying());
        assertEquals(0, adapter(view).getItemCount());

        view.startLinkRTC(null, "l1", "aud", 0);
        // With permissions missing, the link waits on request 1001 instead of pushing.
        assertEquals(1001, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        assertEquals(0, host.count("onPushUrl"));
        // One denial out of the two is enough to refuse: there is no push, and a toast is shown.
        view.onRequestPermissionsResult(1001, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, host.count("onPushUrl"));
        assertEquals("相机权限未授权", ShadowToast.getTextOfLatestToast());
        // With both granted, the waiting link goes on: it pushes and adds the anchor and own
        // cells.
        view.onRequestPermissionsResult(1001, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, host.count("onPushUrl"));
        assertEquals(1, TestHost.<V2TXLivePusher>field(view, "mLivePusher").isPushing());
        assertEquals(2, adapter(view).getItemCount());
    }

    @Test
    public void destroyStopsLinksPusherAndPlayer() {
        MHPlayView view = create(true);
        view.startPlay(MAIN, "anchor_1", "aud");
        V2TXLivePlayer main = TestHost.field(view, "mLivePlayer");
        view.startLink(null, "l1", "aud", LINK, AddressUtils.generatePushUrl("l1", "aud", 0), 0);
        view.startPlayLinkRTC(null, "guest", "g", 0);
        TestHost.idle();
        TXCloudVideoBean guest = adapter(view).getVideoBean("guest");
        V2TXLivePusher pusher = TestHost.field(view, "mLivePusher");
        int urls = host.count("onPlayUrl");

        // destroy stops every link cell, the pusher with its microphone and the main player. It
        // clears both fields without replaying the main stream.
        view.destroy();
        TestHost.idle();
        assertEquals(0, adapter(view).getItemCount());
        assertEquals(0, guest.getPlayer().isPlaying());
        assertEquals(0, pusher.isPushing());
        assertTrue(TestHost.stubLogs().contains("V2TXLivePusherImpl stopMicrophone"));
        assertEquals(0, main.isPlaying());
        assertEquals(Arrays.asList("Stopped:Stopped"), lastStatuses(1));
        assertNull(TestHost.field(view, "mLivePusher"));
        assertNull(TestHost.field(view, "mLivePlayer"));
        assertEquals(urls, host.count("onPlayUrl")); // no replay
    }

    @Test
    public void activityDestroyBeforeTheFirstLoopTurnDropsTheInit() {
        // A separate instance and listener, so that only events from this component are seen.
        TestHost h = new TestHost(true);
        List<String> events = new ArrayList<>();
        UniSDKInstance instance = new UniSDKInstance(h.activity);
        instance.setOnEventListener((type, params) -> events.add(type));
        MHPlayView view = new MHPlayView(instance, new AbsVContainer(),
                new AbsComponentData(TestHost.attrs(attrs("{\"linkConfig\":{}}"))));
        view.createView();
        // The view is destroyed before the main looper turns, so no event is emitted, not even the
        // onInitSDK that the first test sees.
        view.onActivityDestroy();
        TestHost.idle();
        assertTrue(events.isEmpty());
    }
}
