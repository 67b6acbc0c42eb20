/*
 * Robolectric tests that drive MHPushView, the anchor-side camera, push, link and PK view, and
 * judge it by three things: the lines TestHost.stubLogs collects from the live and beauty SDK
 * classes, the events TestHost records, and private fields read by reflection. Each test builds a
 * fresh host through anchor, previewing or live, which stack in that order: create, then start the
 * camera, then push over trtc. Posted work only runs when a test idles the main looper, so each
 * call that posts is followed by TestHost.idle or layout before anything is asserted.
 */
package com.tormeria.uniplugin.camera;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.tormeria.uniplugin.TestHost.field;
import static com.tormeria.uniplugin.TestHost.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tormeria.beauty.R;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.uniplugin.TestHost;
import com.tormeria.uniplugin.common.adapter.PlayAdapter;
import com.tormeria.uniplugin.common.bean.TXCloudVideoBean;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.MeiYanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

@RunWith(RobolectricTestRunner.class)
public class MHPushViewTest {

    // example/push.json's androidConfig.
    private static final String CONFIG = "{\"linkConfig\":{\"subView\":{\"width\":180,\"cellHeight\":320,\"topMargin\":0,\"rightMargin\":10,\"bottomMargin\":100},"
            + "\"mixConfig\":{\"videoWidth\":720,\"videoHeight\":1280,\"videoBitrate\":1500},\"mainStream\":{\"x\":0,\"y\":0,\"width\":720,\"height\":1280},"
            + "\"subStream\":{\"width\":180,\"height\":320,\"rightMargin\":10,\"bottomMargin\":100}},"
            + "\"pkConfig\":{\"mainView\":{\"x\":0,\"y\":200,\"width\":360,\"height\":640},\"subView\":{\"x\":360,\"y\":200,\"width\":360,\"height\":640},"
            + "\"mixConfig\":{\"videoWidth\":720,\"videoHeight\":640,\"videoBitrate\":1500},\"mainStream\":{\"x\":0,\"y\":0,\"width\":360,\"height\":640},"
            + "\"subStream\":{\"x\":360,\"y\":0,\"width\":360,\"height\":640}}}";
    /**
     * Camera options passed to every startPreview call; the tests never assert these values one by
     * one.
     */
    private static final JSONObject CAMERA = json("{\"liveMode\":2,\"resolution\":11,\"resolutionMode\":2,\"faceScale\":2}");
    private static final String PLAY_URL = "http://play.example.com/live/remote.flv";

    private TestHost host;

    /**
     * grant decides whether TestHost answers permission requests with a grant; the licence URL and
     * beauty app id vary per test so their log lines can be told apart, and sdkAppId plus
     * secretKey are what the trtc push URL is signed with.
     */
    private MHPushView anchor(boolean grant, String licenceUrl, String mhAppId) {
        host = new TestHost(grant);
        return host.create(MHPushView.class, TestHost.attrs("androidConfig", CONFIG, "licenseUrl", licenceUrl,
                "licenseKey", "live-key", "mhAppId", mhAppId, "mhKey", "mh-key", "sdkAppId", "1400000001",
                "secretKey", "secret-key-0123456789abcdef"));
    }

    /** Camera granted and started: the beauty renderer is open. */
    private MHPushView previewing() {
        // The camera needs the grant, so this stays true; otherwise startPreview would stop at the
        // permission request and the tests that build on this helper would have nothing to work
        // on.
        MHPushView v = anchor(true, "https://licence.test/live", "mh-app");
        v.startPreview(CAMERA, 1);
        // startPreview posts part of its work to the main looper, so it has to be idled before the
        // renderer is in place.
        TestHost.idle();
        return v;
    }

    /** Previewing and pushing as anchor_1 / anchor over trtc. */
    private MHPushView live() {
        MHPushView v = previewing();
        // The stream id anchor_1 and user id anchor come back as the first mix stream in the link
        // and PK layouts.
        v.startPushRTC("anchor_1", "anchor", 0);
        TestHost.idle();
        return v;
    }

    /** Runs the posted work and the layout passes, so views stand where their layout puts them. */
    private static void layout() {
        // Advancing the clock by 100 ms runs delayed posts as well as immediate ones, which lets
        // the RecyclerView measure and lay out so view positions and sizes can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean logged(String prefix) {
        return count(prefix) > 0;
    }

    /**
     * Counts matching lines across every log so far; the tests use it to prove something happened
     * exactly once, such as one pusher created or one sticker download.
     */
    private static int count(String prefix) {
        int n = 0;
        for (String line : TestHost.stubLogs()) {
            if (line.startsWith(prefix)) n++;
        }
        return n;
    }

    /**
     * Throws if nothing was logged; callers only use it right after a call that is expected to
     * log.
     */
    private static String lastLog() {
        List<String> logs = TestHost.stubLogs();
        return logs.get(logs.size() - 1);
    }

    /**
     * Polls for up to 500 rounds of 10 ms, about five seconds in total, idling the main looper
     * each time so results posted back from other threads get delivered; the final assert fails
     * the test if the condition never came true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            TestHost.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads ids in adapter order, so assertions check both which windows exist and the order they
     * were added in.
     */
    private static List<String> streamIds(MHPushView v) {
        List<String> ids = new ArrayList<>();
        for (TXCloudVideoBean bean : ((PlayAdapter) field(v, "mPlayAdapter")).getVideoViewBeans()) {
            ids.add(bean.getStreamId());
        }
        return ids;
    }

    private static V2TXLiveDef.V2TXLiveTranscodingConfig mix(MHPushView v) {
        // Reaches into the pusher for the transcoding config it last received; the tests read null
        // as no mix in effect.
        return field(field(v, "mLivePusher"), "mixConfig");
    }

    /**
     * Checks position, size and zOrder together as x, y, width, height, zOrder, so a stream in the
     * right place but on the wrong layer still fails.
     */
    private static void assertStream(V2TXLiveDef.V2TXLiveMixStream s, String userId, String streamId, int... xywhz) {
        assertEquals(userId, s.userId);
        assertEquals(streamId, s.streamId);
        assertArrayEquals(xywhz, new int[]{s.x, s.y, s.width, s.height, s.zOrder});
    }

    /**
     * Fixes the order of the sixteen beauty values so one array compares against the setters
     * called in beautyShapeAndOneKeyValues.
     */
    private static int[] values(MeiYanValueBean b) {
        return new int[]{b.getMeiBai(), b.getMoPi(), b.getHongRun(), b.getLiangDu(), b.getDaYan(), b.getMeiMao(),
                b.getYanJu(), b.getYanJiao(), b.getShouLian(), b.getZuiXing(), b.getShouBi(), b.getXiaBa(),
                b.getETou(), b.getChangBi(), b.getXueLian(), b.getKaiYanJiao()};
    }

    // Create: the attributes are read and both licences are asked for and refused
    @Test
    public void createReadsConfigAndIsRefusedBothLicences() {
        // Permission is refused here, but creating the view still applies the attributes and asks
        // for both licences.
        anchor(false, "https://licence.test/create", "mh-create");
        assertEquals("https://licence.test/create", ConfigUtils.TX_LIVE_LICENCEURL);
        assertEquals("mh-create", ConfigUtils.MH_APPID);
        assertEquals("1400000001", ConfigUtils.SDK_APPID);
        // The watermark list is loaded at create time, before any camera starts.
        assertEquals(5, MeiYanUtils.getWatermarks().size());
        assertTrue(logged("TXLiveBase setLicence url=https://licence.test/create refused"));
        assertTrue(logged("MHSDK init appId=mh-create refused"));
        // With both licences refused, the view never reports SDK initialisation to the page.
        assertEquals(0, host.count("onInitSDK"));
    }

    // Camera preview and its controls
    @Test
    public void cameraPreviewAndItsControls() {
        MHPushView v = anchor(true, "https://licence.test/live", "mh-app");
        // An explicit initPusher with liveMode 1 makes an RTMP-mode pusher; the count of 1 below
        // shows that startPreview reuses it and does not create a second one.
        v.initPusher(json("{\"liveMode\":1}"));
        v.startPreview(CAMERA, 1);
        assertEquals(1, count("V2TXLivePusherImpl created mode=TXLiveMode_RTMP"));
        assertTrue(logged("V2TXLivePusherImpl startCamera front=true"));
        assertTrue(logged("V2TXLivePusherImpl startMicrophone"));
        v.switchCamera();
        // The camera starts front-facing, so one switch logs front=false.
        assertEquals("TXDeviceManager switchCamera front=false", lastLog());
        // Only mode 2 is checked here, and it maps to mirror enabled on the pusher's render
        // mirror.
        v.setMirror(2);
        assertEquals(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable, field(field(v, "mLivePusher"), "renderMirror"));
        // Mute value 1 pauses audio and 2 resumes it.
        v.setMute(1);
        assertEquals("V2TXLivePusherImpl pauseAudio", lastLog());
        v.setMute(2);
        assertEquals("V2TXLivePusherImpl resumeAudio", lastLog());
        v.stopPreview();
        assertTrue(logged("V2TXLivePusherImpl stopCamera"));
        // stopPreview stops the microphone after the camera, so the microphone line comes last.
        assertEquals("V2TXLivePusherImpl stopMicrophone", lastLog());
        // The direct start skips the permission check, and argument 0 selects the back camera.
        v.startPreviewDirect(0);
        assertTrue(logged("V2TXLivePusherImpl startCamera front=false"));
    }

    // The camera waits for the camera and microphone permissions
    @Test
    public void cameraWaitsForBothPermissions() {
        MHPushView v = anchor(false, "https://licence.test/live", "mh-app");
        v.startPreview(CAMERA, 1);
        // The view asks for camera and microphone together under request code 1001, and the
        // replies below are fed back with that same code.
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // An empty result array and a partial grant must both leave the camera off.
        v.onRequestPermissionsResult(1001, request.requestedPermissions, new int[0]);
        v.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertFalse(logged("V2TXLivePusherImpl startCamera"));
        // A refusal is reported to the user with a toast.
        assertEquals("相机权限未授权", ShadowToast.getTextOfLatestToast());
        // Only a reply that grants both permissions starts the preview, and it uses the front
        // camera.
        v.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(logged("V2TXLivePusherImpl startCamera front=true"));
    }

    // Push over trtc and rtmp, pause, resume and stop
    @Test
    public void pushOverTrtcAndRtmp() {
        MHPushView v = live();
        // A trtc push URL is built from the stream id, sdkAppId and userId, and then a usersig,
        // which is generated and so only checked as a prefix.
        assertTrue(((String) host.last("onPushUrl").get("msg"))
                .startsWith("trtc://cloud.tencent.com/push/anchor_1?sdkappid=1400000001&userId=anchor&usersig="));
        assertEquals(0, host.last("onPushResult").get("status"));
        List<Object> statuses = new ArrayList<>();
        // host.names and host.details are parallel lists, so the index links each event to its
        // details; this collects every push status in the order it was sent.
        for (int i = 0; i < host.names.size(); i++) {
            if (host.names.get(i).equals("onPushStatus")) statuses.add(host.details.get(i).get("status"));
        }
        assertEquals(List.of("Connecting", "ConnectSuccess"), statuses);
        V2TXLivePusher pusher = field(v, "mLivePusher");
        // isPushing returns 1 or 0 rather than a boolean.
        assertEquals(1, pusher.isPushing());
        v.pausePush();
        assertTrue(logged("V2TXLivePusherImpl pauseVideo"));
        v.resumePush();
        assertTrue(logged("V2TXLivePusherImpl resumeVideo"));
        v.stopPush();
        // Stopping posts its Disconnected status, so it has to be idled before the status can be
        // read.
        TestHost.idle();
        assertEquals(0, pusher.isPushing());
        assertEquals("Disconnected", host.last("onPushStatus").get("status"));
        // A plain rtmp URL is reported unchanged, and the push result differs from trtc's, with
        // status -5 instead of 0.
        v.startPush("rtmp://push.example.com/live/anchor_1", "anchor_1", "anchor");
        assertEquals("rtmp://push.example.com/live/anchor_1", host.last("onPushUrl").get("msg"));
        assertEquals(-5, host.last("onPushResult").get("status"));
    }

    // Link windows are added, laid out, mixed and removed
    @Test
    public void linkWindowsComeAndGo() {
        MHPushView v = live();
        v.startLinkRTC(new JSONObject(), "aud_1", "aud1", 0, 0);
        v.startLink(new JSONObject(), "aud_2", "aud2", PLAY_URL, 1);
        // The list only gets its cells after a layout pass, so cell parents and visibility are
        // read after it.
        layout();
        PlayAdapter adapter = field(v, "mPlayAdapter");
        assertEquals(List.of("aud_1", "aud_2"), streamIds(v));
        assertEquals(320, adapter.getVideoBean("aud_1").getViewHeight());
        RecyclerView list = field(v, "mRecyclerView");
        assertEquals(View.VISIBLE, list.getVisibility());
        // The player's view is mounted in a cell with a close button, and the cell sits directly
        // in the view's RecyclerView.
        ViewGroup cell = (ViewGroup) adapter.getVideoBean("aud_1").getPlayView().getParent();
        assertNotNull(cell.findViewById(R.id.close));
        assertSame(list, cell.getParent());
        // Three mix streams: the anchor plus one for each linked member, whether linked over trtc
        // or by play URL.
        assertEquals(3, mix(v).mixStreams.size());
        V2TXLivePlayer first = adapter.getVideoBean("aud_1").getPlayer();
        v.stopLink("aud_1");
        // Stopping a link stops its player and drops its window and mix stream, and once no links
        // are left there is no mix at all.
        assertEquals(0, first.isPlaying());
        assertEquals(List.of("aud_2"), streamIds(v));
        assertEquals(2, mix(v).mixStreams.size());
        v.stopAllLink();
        assertEquals(List.of(), streamIds(v));
        assertNull(mix(v));
    }

    // The first link with viewType 0 plays the remote full screen and moves the preview into a
    // window; ending that member's link, or all links, puts the preview back full screen.
    @Test
    public void firstLinkOfViewTypeZeroSwapsAndStopRestores() {
        MHPushView v = live();
        v.startLink(new JSONObject(), "aud_1", "aud1", PLAY_URL, 0);
        v.startLink(new JSONObject(), "aud_2", "aud2", PLAY_URL, 0);
        TestHost.idle();
        V2TXLivePusher pusher = field(v, "mLivePusher");
        V2TXLivePlayer big = field(v, "mLivePlayer");
        View pushView = field(v, "mPushRenderView");
        // With viewType 0 the first link's remote plays full screen in mPlayRenderView, and the
        // pusher renders into aud_1's window instead.
        assertEquals(View.VISIBLE, ((View) field(v, "mPlayRenderView")).getVisibility());
        assertEquals(1, big.isPlaying());
        TXCloudVideoView cell = ((PlayAdapter) field(v, "mPlayAdapter")).getVideoBean("aud_1").getPushView();
        assertSame(cell, field(pusher, "renderView"));
        v.stopLink("aud_1");
        assertEquals(0, big.isPlaying());
        // Ending aud_1 stops the full-screen player and gives the pusher back its own full-screen
        // view; aud_2 stays as an ordinary window.
        assertSame(pushView, field(pusher, "renderView"));
        assertEquals(View.VISIBLE, pushView.getVisibility());
        assertEquals(List.of("aud_2"), streamIds(v));
        assertEquals(2, mix(v).mixStreams.size());
        // Once the swap is undone, aud_2 takes the first window slot: x = 720 - 10 - 180 = 530, y
        // = 1280 - 100 - 320 = 860.
        assertStream(mix(v).mixStreams.get(1), "aud2", "aud_2", 530, 860, 180, 320, 1);
        v.stopLink("aud_2");
        assertNull(mix(v));
        // stopAllLink must also undo a swap, not only stopLink of the member who caused it.
        v.startLink(new JSONObject(), "aud_3", "aud3", PLAY_URL, 0);
        v.stopAllLink();
        assertSame(pushView, field(pusher, "renderView"));
        assertEquals(View.VISIBLE, pushView.getVisibility());
    }

    // The link mix layout from linkConfig
    @Test
    public void linkMixStacksSubStreamsFromBottomRight() {
        MHPushView v = live();
        v.startLinkRTC(new JSONObject(), "aud_1", "aud1", 0, 0);
        v.startLinkRTC(new JSONObject(), "aud_2", "aud2", 0, 0);
        V2TXLiveDef.V2TXLiveTranscodingConfig mix = mix(v);
        assertArrayEquals(new int[]{720, 1280, 1500}, new int[]{mix.videoWidth, mix.videoHeight, mix.videoBitrate});
        assertEquals(3, mix.mixStreams.size());
        // The anchor fills the whole 720x1280 canvas at zOrder 0, and each link is 180x320 at
        // zOrder 1.
        assertStream(mix.mixStreams.get(0), "anchor", "anchor_1", 0, 0, 720, 1280, 0);
        assertStream(mix.mixStreams.get(1), "aud1", "aud_1", 530, 860, 180, 320, 1);
        // Windows stack upward from the bottom right, each one window height above the last: 860 -
        // 320 = 540.
        assertStream(mix.mixStreams.get(2), "aud2", "aud_2", 530, 540, 180, 320, 1);
    }

    // PK: the links end, the rival plays at pkConfig's place, and stopPK restores the layout;
    // each layout places the list by its own config whatever came before.
    @Test
    public void pkReplacesLinksAndStopRestoresLayout() {
        MHPushView v = live();
        v.startLinkRTC(new JSONObject(), "aud_1", "aud1", 0, 0);
        layout();
        V2TXLivePlayer linked = ((PlayAdapter) field(v, "mPlayAdapter")).getVideoBean("aud_1").getPlayer();
        // Starting PK ends the existing link first, so the adapter ends up holding only the
        // rival's window.
        v.startPKRTC(new JSONObject(), "pk_1", "rival", 0, 300, 0);
        layout();
        assertEquals(0, linked.isPlaying());
        assertEquals(List.of("pk_1"), streamIds(v));
        TXCloudVideoBean bean = ((PlayAdapter) field(v, "mPlayAdapter")).getVideoBean("pk_1");
        // The rival's window is marked full, and its player is running.
        assertTrue(bean.getIsFull());
        assertEquals(1, bean.getPlayer().isPlaying());
        View push = field(v, "mPushRenderView");
        View list = field(v, "mRecyclerView");
        // pkConfig.mainView moves the preview to y 200 and narrows it to 360; subView puts the
        // list at x 360, y 200, beside it.
        assertEquals(200f, push.getY(), 0);
        assertEquals(360, push.getLayoutParams().width);
        assertEquals(360f, list.getX(), 0);
        assertEquals(200f, list.getY(), 0);
        assertEquals(2, mix(v).mixStreams.size());
        // stopPK clears the windows, stops the rival and puts the preview back full screen with no
        // mix.
        v.stopPK();
        assertEquals(List.of(), streamIds(v));
        assertEquals(0, bean.getPlayer().isPlaying());
        assertEquals(0f, push.getY(), 0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, push.getLayoutParams().width);
        assertNull(mix(v));
        v.startLinkRTC(new JSONObject(), "aud_2", "aud2", 0, 0);
        layout();
        View parent = (View) list.getParent();
        // A link after PK must again use linkConfig and not keep PK's position: the list's right
        // edge is 10 in from the parent and its bottom 100 above the parent's bottom.
        assertEquals(parent.getWidth() - 10 - 180, list.getX(), 0);
        assertEquals(parent.getHeight() - 100, list.getY() + list.getHeight(), 0);
    }

    // The PK mix layout from pkConfig
    @Test
    public void pkMixPlacesRivalAtSubStream() {
        MHPushView v = live();
        v.startPK(new JSONObject(), "pk_1", "rival", PLAY_URL);
        V2TXLiveDef.V2TXLiveTranscodingConfig mix = mix(v);
        // The PK canvas is 720x640, with anchor and rival side by side at 360 each, taken from
        // pkConfig.mixConfig and its stream entries.
        assertArrayEquals(new int[]{720, 640, 1500}, new int[]{mix.videoWidth, mix.videoHeight, mix.videoBitrate});
        assertEquals(2, mix.mixStreams.size());
        assertStream(mix.mixStreams.get(0), "anchor", "anchor_1", 0, 0, 360, 640, 0);
        assertStream(mix.mixStreams.get(1), "rival", "pk_1", 360, 0, 360, 640, 1);
    }

    // A snapshot is saved to the gallery
    @Test
    public void snapshotIsSavedToTheGallery() {
        MHPushView v = previewing();
        v.snapshot();
        TestHost.idle();
        // Status 0 means the snapshot was reported saved.
        assertEquals(0, host.last("onSnapShot").get("status"));
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The image goes to external MediaStore images with a display name starting tormeria_, and
        // since nothing was deleted the inserted entry was kept.
        assertTrue(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("tormeria_"));
        assertTrue(resolver.getDeletedUris().isEmpty());
    }

    // Skin, face shape and one-key values reach the beauty values and the renderer
    @Test
    public void beautyShapeAndOneKeyValues() {
        MHPushView v = previewing();
        // Values 1 to 16 are distinct, so any setter writing to the wrong field shows up in the
        // comparison.
        v.setSkinWhiting(1); v.setSkinSmooth(2); v.setSkinTenderness(3); v.setBrightness(4);
        v.setBigEye(5); v.setEyeBrow(6); v.setEyeLength(7); v.setEyeCorner(8); v.setFaceLift(9); v.setMouseLift(10);
        v.setNoseLift(11); v.setChinLift(12); v.setForeheadLift(13); v.setLengthenNoseLift(14); v.setFaceShave(15); v.setEyeAlat(16);
        MeiYanValueBean b = MhDataManager.getInstance().getMeiYanValue();
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, values(b));
        v.setBeautyOrigin();
        v.setShapeOrigin(0);
        // Resetting sets every skin value to 0 and brightness to 50, and sets the shape values to
        // 0 or 50 as listed.
        assertArrayEquals(new int[]{0, 0, 0, 50, 0, 50, 50, 50, 0, 50, 50, 50, 50, 50, 0, 50}, values(b));
        v.setQuick("标准", 50);
        // A one-key preset writes its own set of values to the renderer; the log line is passed as
        // the assert message so a mismatch shows what was sent.
        assertTrue(lastLog(), lastLog().startsWith("MHBeautyRenderer set {meiBai=30, moPi=30, hongRun=20, liangDu=50, daYan=20,"));
    }

    // Filters, effects, watermarks and makeup reach the renderer
    @Test
    public void filtersAndEffectsReachTheRenderer() {
        MHPushView v = previewing();
        v.setFilter("黑猫");
        assertEquals("MHBeautyRenderer set filter=1101", lastLog());
        v.setFilter("未知");
        // A filter name that isn't known falls back to filter 1000 and does not leave the last
        // filter in place.
        assertEquals("MHBeautyRenderer set filter=1000", lastLog());
        v.setFilterIntensity("恋爱", 70);
        // With intensity, the filter is sent as an id and intensity pair.
        assertEquals("MHBeautyRenderer set filter=[1107, 70]", lastLog());
        v.setSpecially("抖动");
        assertEquals("MHBeautyRenderer set teXiao=2", lastLog());
        v.setDistortion("外星人", 0);
        assertEquals("MHBeautyRenderer set haHa=1", lastLog());
        // For the same distortion, 0 turns it on (haHa=1) and 1 turns it off (haHa=0).
        v.setDistortion("外星人", 1);
        assertEquals("MHBeautyRenderer set haHa=0", lastLog());
        v.setWaterMark("水印2");
        // A watermark is sent as a drawable resource id plus an index, and the original-image
        // choice sends resource 0.
        assertEquals("MHBeautyRenderer set water=[" + R.mipmap.ic_water_res_1 + ", 2002]", lastLog());
        v.setWaterMark("原图");
        assertEquals("MHBeautyRenderer set water=[0, 2000]", lastLog());
        v.setMakeup(3, true);
        assertEquals("MHBeautyRenderer set makeup3=true", lastLog());
    }

    // Stickers are downloaded once, then set
    @Test
    public void stickersAreDownloadedOnceThenSet() throws Exception {
        MHPushView v = previewing();
        // A real local file serves as the sticker resource, so the download can go through a file
        // URI.
        File file = File.createTempFile("sticker", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The name is made unique per run because isTieZhiDownloaded is static; a name downloaded
        // in an earlier test would skip the download and break the count of one.
        String name = "t1_" + System.nanoTime();
        String sticker = "{\"name\":\"" + name + "\",\"resource\":\"" + file.toURI() + "\",\"key\":\"k1\"}";
        v.setSticker(sticker);
        // Setting the sticker waits for the download, so it can't have reached the renderer right
        // after the call.
        assertFalse(logged("MHBeautyRenderer set tieZhi="));
        await(() -> logged("MHBeautyRenderer set tieZhi=[" + name + ", k1]"));
        assertTrue(MHPushView.isTieZhiDownloaded(name));
        v.setSticker(sticker);
        // The second set reuses the download: the renderer gets a second set, but the SDK logs
        // only one download.
        assertEquals(2, count("MHBeautyRenderer set tieZhi=[" + name + ", k1]"));
        assertEquals(1, count("MHSDK downloadSticker name=" + name));
        // The action sticker slot passed in, here 3, becomes part of the renderer key.
        v.setActionSticker(json("{\"name\":\"" + name + "_a\",\"resource\":\"" + file.toURI() + "\"}"), 3);
        await(() -> logged("MHBeautyRenderer set actionTieZhi3=" + name + "_a"));
        // A resource that can't be read must end in the failure toast and never set slot 4.
        v.setActionSticker(json("{\"name\":\"" + name + "_b\",\"resource\":\"file:/no/such/sticker\"}"), 4);
        await(() -> "贴纸下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(logged("MHBeautyRenderer set actionTieZhi4"));
    }

    // The sticker lists stay behind the refused beauty licence
    @Test
    public void stickerListsStayBehindTheRefusedBeautyLicence() throws InterruptedException {
        previewing();
        // Work from other threads needs time to post back before idling; only after that can the
        // absence of the list events be trusted.
        Thread.sleep(100);
        TestHost.idle();
        assertTrue(logged("MHSDK init appId=mh-app refused"));
        assertEquals(0, host.count("onStickerList"));
        assertEquals(0, host.count("onActionStickers"));
    }

    // Closing the activity stops push, links and camera and releases the renderer
    @Test
    public void activityDestroyStopsEverythingAndReleasesTheRenderer() {
        MHPushView v = anchor(true, "https://licence.test/live", "mh-app");
        // startInitPush starts the camera and trtc push in a single call, with the same arguments
        // previewing and live use separately.
        v.startInitPush(CAMERA, "anchor_1", "anchor", 0, 1);
        v.startLinkRTC(new JSONObject(), "aud_1", "aud1", 0, 0);
        TestHost.idle();
        V2TXLivePusher pusher = field(v, "mLivePusher");
        V2TXLivePlayer player = ((PlayAdapter) field(v, "mPlayAdapter")).getVideoBean("aud_1").getPlayer();
        assertEquals(1, pusher.isPushing());
        v.onActivityDestroy();
        TestHost.idle();
        // On destroy the view drops its pusher reference, so the pusher is held here to check that
        // it stopped.
        assertNull(field(v, "mLivePusher"));
        assertEquals(0, pusher.isPushing());
        assertEquals(0, player.isPlaying());
        // The flag shows the camera stopped while the renderer's GL context was still open, and
        // the renderer was closed after that.
        assertTrue(logged("V2TXLivePusherImpl stopCamera glContextOpen=true"));
        assertTrue(logged("V2TXLivePusherImpl stopMicrophone"));
        assertTrue(logged("MHBeautyRenderer close"));
    }

    // A page closed before the posted init ran initialises no SDK
    @Test
    public void destroyBeforeInitSkipsTheSdks() {
        host = new TestHost(true);
        // Built directly rather than through host.create, so createView runs but no idle happens
        // before destroy, and the posted init is still waiting when onActivityDestroy is called.
        MHPushView v = new MHPushView(new UniSDKInstance(host.activity), new AbsVContainer(),
                new AbsComponentData(TestHost.attrs("androidConfig", CONFIG)));
        v.createView();
        v.onActivityDestroy();
        TestHost.idle();
        // After destroy, the delayed init must find the page gone and contact neither SDK.
        assertFalse(logged("TXLiveBase setLicence"));
        assertFalse(logged("MHSDK init"));
    }
}
