/*
 * A uni-app component that plays a live stream full-screen and can add "link" streams, each in a
 * cell of a list anchored to the bottom-right, while publishing the local camera and microphone.
 * The constructor reads the link layout from the "androidConfig" attribute and posts configuration
 * and licence setup to the main thread. The host view stacks a full-screen play view, a
 * full-screen push view (hidden at first) and the link list. JS first calls startPlay or
 * startPlayRTC. startLink or startLinkRTC then plays the link stream, asks for camera and
 * microphone permissions, and reaches startPush. Stopping links removes cells, and once none
 * remain, startRePlayUrl tears down the pusher and plays the main stream again from the saved ids
 * and URL.
 */
package com.tormeria.uniplugin.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.utils.ToastUtil;
import com.tormeria.uniplugin.common.adapter.PlayAdapter;
import com.tormeria.uniplugin.common.bean.TXCloudVideoBean;
import com.tormeria.uniplugin.common.interfaces.OnItemClick;
import com.tormeria.uniplugin.log.L;
import com.tormeria.uniplugin.utils.AddressUtils;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.MeiYanUtils;
import com.tormeria.uniplugin.utils.TXLiveUtils;
import com.tencent.liteav.trtc.impl.TRTCCloudImpl;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLiveDef.V2TXLiveAudioQuality;
import com.tencent.live2.V2TXLiveDef.V2TXLivePlayStatus;
import com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus;
import com.tencent.live2.V2TXLiveDef.V2TXLiveRotation;
import com.tencent.live2.V2TXLiveDef.V2TXLiveStatusChangeReason;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoEncoderParam;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class MHPlayView extends UniComponent<FrameLayout> {

    private final String TAG = MHPlayView.class.getName();
    /**
     * Kept so initAttribute can read the component attributes and initData can pass them to
     * ConfigUtils after the super constructor returns.
     */
    private AbsComponentData mAbsComponentData;

    private FrameLayout mFrameLayout;
    private RecyclerView mRecyclerView;
    private TXCloudVideoView mPlayRenderView;
    private TXCloudVideoView mPushRenderView;

    private V2TXLivePlayer mLivePlayer;
    private V2TXLivePusher mLivePusher;
    private PlayAdapter mPlayAdapter;
    /**
     * Height given to each new link cell, both camera cells and player cells. It is 180 unless
     * subView.cellHeight overrides it in initAttribute.
     */
    private int linkCellHeight = 180;
    /**
     * Applied to the pusher only when a non-empty push config is present; otherwise the pusher
     * keeps its own default audio quality.
     */
    private final V2TXLiveAudioQuality mAudioQuality = V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;
    /**
     * Decides whether the camera is started and stopped along with the pusher; an audio-only push
     * skips startCamera and stopCamera.
     */
    private boolean mIsPushVideo = true;
    private boolean mIsPlayVideo = true;

    /**
     * When true, the local camera fills the screen in mPushRenderView; when false, it goes into a
     * link cell. startLink sets it from viewMode only while the cell list is empty.
     */
    private boolean mIsLocalViewBig = false;
    private boolean mCanSwitchView = false;
    /**
     * Bound to the main looper so the posted SDK setup runs on the UI thread; onActivityDestroy
     * drops anything still queued.
     */
    private final Handler mHandler;

    /**
     * mStreamId, mUserId, mPlayUrl and mStreamType identify the main stream, and startRePlayUrl
     * uses them to resume it after all links end.
     */
    private String mStreamId;
    private String mUserId;
    private String mPlayUrl;
    private int mStreamType;
    /**
     * Link stream identity; startPush keys the camera cell by mLinkStreamId and publishes to
     * mPushUrl.
     */
    private String mLinkStreamId;
    private String mLinkUserId;
    private int mLinkStreamType;
    private String mPushUrl;
    /**
     * Set to true only when the main player's startPlay returns 0.
     */
    private boolean mPlayFlag;
    private boolean mLinkFlag;

    /**
     * Push settings from the latest startLink or startLinkRTC call. startPush reads liveMode,
     * orientation, resolution, renderMirror, encoderMirror and resolutionMode from them.
     */
    private JSONObject mPushConfig;
    private JSONObject mLinkConfig;
    /**
     * Optional layout block holding width, topMargin, rightMargin, bottomMargin and cellHeight;
     * without it no link list is built and mPlayAdapter stays null.
     */
    private JSONObject mLinkSubView;
    /**
     * Passed to each new cell as its close flag.
     */
    private boolean mLinkSubViewCanClose;
    private boolean mPKSubViewCanClose;
    private boolean mIsPK;

    /**
     * The super constructor runs first, then initAttribute runs synchronously. initData and
     * initSDK are posted, so they run after the constructor has returned.
     */
    public MHPlayView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mAbsComponentData = basicComponentData;
        ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHandler = new Handler(Looper.getMainLooper());
        // initData must run before initSDK, because setLicence reads the licence URL and key that
        // ConfigUtils.setConfig has just filled in.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
                initSDK();
            }
        });
        initAttribute();
        L.e(TAG, "MHLinkPlayView: ");
    }

    /**
     * Requires the "androidConfig" attribute to be a JSON string containing a "linkConfig" object.
     * If either is missing, a NullPointerException is thrown here, because a null parse result or
     * a null linkConfig is dereferenced.
     */
    private void initAttribute() {
        Map<String, Object> attrs = mAbsComponentData.getAttrs();
        String androidConfig = (String) attrs.get("androidConfig");
        JSONObject androidJson = JSON.parseObject(androidConfig);
        mLinkConfig = androidJson.getJSONObject("linkConfig");
        if (mLinkConfig.containsKey("subView")) {
            mLinkSubView = mLinkConfig.getJSONObject("subView");
            // a subView without "cellHeight" keeps the default of 180
            if (mLinkSubView.containsKey("cellHeight")) {
                linkCellHeight = mLinkSubView.getIntValue("cellHeight");
            }
        }
    }

    /**
     * Children are added in this order: play view, push view, link list. In a FrameLayout later
     * children draw on top, so the list overlays both full-screen views, and the push view covers
     * the play view when it is visible.
     */
    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        mFrameLayout = new FrameLayout(context);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPlayRenderView = new TXCloudVideoView(context);
        mPlayRenderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(mPlayRenderView);

        mPushRenderView = new TXCloudVideoView(context);
        mPushRenderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPushRenderView.setVisibility(View.INVISIBLE);

        mFrameLayout.addView(mPushRenderView);

        mRecyclerView = new RecyclerView(getContext());
        // With reverseLayout set to true, the vertical list fills from the bottom edge upward, so
        // the first link cell sits lowest. Horizontal scrolling is disabled.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The animation durations are zeroed and the animator is then removed entirely, so cells
        // appear, change and vanish at once. The cast on the next step holds because a new
        // RecyclerView comes with a DefaultItemAnimator.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(null);
        // Without a subView the list is never attached and has no adapter. All later link-cell
        // branches see mPlayAdapter as null and skip their list work.
        if (mLinkSubView == null) {
            return mFrameLayout;
        }
        // fastjson's getIntValue returns 0 for a missing key, so an absent width yields a
        // zero-width list. The margins are raw pixels, as FrameLayout.LayoutParams expects.
        int width = mLinkSubView.getIntValue("width");
        int top = mLinkSubView.getIntValue("topMargin");
        int right = mLinkSubView.getIntValue("rightMargin");
        int bottom = mLinkSubView.getIntValue("bottomMargin");
        FrameLayout.LayoutParams recyclerViewLayoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        recyclerViewLayoutParams.topMargin = top;
        recyclerViewLayoutParams.rightMargin = right;
        recyclerViewLayoutParams.bottomMargin = bottom;
        // Anchors the list to the bottom-right corner, above the full-screen views.
        recyclerViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mRecyclerView.setLayoutParams(recyclerViewLayoutParams);
        mPlayAdapter = new PlayAdapter();
        mPlayAdapter.setMHPlayView(this);
        mPlayAdapter.setType(2);
        mPlayAdapter.setRecyclerView(mRecyclerView);
        // Cell clicks are received but trigger no action.
        mPlayAdapter.setOnItemClick(new OnItemClick<TXCloudVideoBean>() {
            @Override
            public void OnItemClick(TXCloudVideoBean item) {
                // switching views on click is not handled
            }
        });
        mRecyclerView.setAdapter(mPlayAdapter);
        mFrameLayout.addView(mRecyclerView);
        L.e(TAG, "initComponentHostView: ");
        return mFrameLayout;
    }

    private void initData() {
        Context context = getContext();
        ConfigUtils.setConfig(context, mAbsComponentData);
        MeiYanUtils.initMeiYanData(context);
    }

    /**
     * Registers the live licence, reports the licence info to JS through the init event, and sets
     * the shared TRTC instance's gravity-sensor mode to 0.
     */
    private void initSDK() {
        TXLiveBase.getInstance().setLicence(getContext(), ConfigUtils.TX_LIVE_LICENCEURL, ConfigUtils.TX_LIVE_KEY);
        String info = ConfigUtils.getLicenceInfo();
        L.e(TAG, "initSDK: " + info);
        TXLiveUtils.fireInitSDKEvent(MHPlayView.this, info);
        TRTCCloudImpl.sharedInstance(getContext()).setGSensorMode(0);
    }

    /**
     * If both permissions are already granted, the push starts at once. Otherwise, both are
     * requested with code 1001, and startPush runs later from onRequestPermissionsResult.
     */
    private void requestPermissions() {
        int microPhonePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (microPhonePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED) {
            L.e(TAG, "requestPermissions: ");
            startPush();
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // grantResults follow the request order: CAMERA, then RECORD_AUDIO. Both must be granted;
        // any denial or a short array shows a toast, and nothing is pushed.
        if (requestCode == 1001) {
            if (grantResults != null && grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                L.e(TAG, "onRequestPermissionsResult: ");
                startPush();
            } else {
                ToastUtil.show(getContext(), "相机权限未授权");
            }
        }
    }

    /**
     * Creates the main player lazily; later calls return early, so the observer is attached only
     * once. Of the player callbacks, only video status changes are forwarded to JS.
     */
    @UniJSMethod()
    public void initPlayer() {
        if (mLivePlayer != null) return;
        mLivePlayer = new V2TXLivePlayerImpl(getContext());
        mLivePlayer.setRenderRotation(V2TXLiveRotation.V2TXLiveRotation0);
        mLivePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, final int code, final String msg, final Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
            }

            @Override
            public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLivePlayStatus status, V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                super.onVideoPlayStatusUpdate(player, status, reason, extraInfo);
                L.e(TAG, "onVideoPlayStatusUpdate: ");
                firePlayStatusEvent(status, reason, extraInfo);
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                super.onSnapshotComplete(player, image);
            }
        });
    }

    private void firePlayStatusEvent(V2TXLivePlayStatus status, V2TXLiveStatusChangeReason reason, Bundle bundle) {
        TXLiveUtils.firePlayStatusEvent(MHPlayView.this, status, reason, bundle);
    }

    private void firePlayResultEvent(int code, String msg) {
        TXLiveUtils.firePlayResultEvent(MHPlayView.this, code, msg);
    }

    /**
     * Both pausePlay and resumePlay act on video and audio together and do nothing before
     * initPlayer has created the player.
     */
    @UniJSMethod()
    public void pausePlay() {
        if (mLivePlayer != null) {
            mLivePlayer.pauseVideo();
            mLivePlayer.pauseAudio();
        }
    }

    @UniJSMethod()
    public void resumePlay() {
        if (mLivePlayer != null) {
            mLivePlayer.resumeVideo();
            mLivePlayer.resumeAudio();
        }
    }

    @UniJSMethod()
    public void stopPlay() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay();
        }
    }

    /**
     * Does a linear scan over every cell, matching by stream id with equals, so a cell with a null
     * stream id would throw. Returns false when there is no adapter or list.
     */
    private boolean isContainsView(String streamId) {
        boolean containsView = false;
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
            List<TXCloudVideoBean> list = mPlayAdapter.getVideoViewBeans();
            for (TXCloudVideoBean bean : list) {
                if (bean.getStreamId().equals(streamId)) {
                    containsView = true;
                }
            }
        }
        return containsView;
    }

    /**
     * The ids and URL are saved before playing so that startRePlayUrl can resume this stream. JS
     * receives the URL event first, then the result event carrying the SDK return code, where 0
     * means the play started.
     */
    @UniJSMethod()
    public void startPlay(String url, String streamId, String userId) {
        mStreamId = streamId;
        mUserId = userId;
        mPlayUrl = url;
        initPlayer();
        if (mLivePlayer != null) {
            TXLiveUtils.firePlayUrlEvent(MHPlayView.this, url);
            mLivePlayer.setRenderView(mPlayRenderView);
            int ret = mLivePlayer.startPlay(url);
            L.e(TAG, "start: " + ret);

            firePlayResultEvent(ret, "");

            if (ret == 0) {
                mPlayFlag = true;
            }
        }
    }

    /**
     * startPlay stores the generated URL in mPlayUrl, so a later startRePlayUrl replays that URL
     * directly. Its RTC branch runs only while mPlayUrl is still empty.
     */
    @UniJSMethod()
    public void startPlayRTC(String streamId, String userId, int streamType) {
        mStreamType = streamType;
        String url = AddressUtils.generatePlayUrl(streamId, userId, streamType);
        startPlay(url, streamId, userId);
    }

    /**
     * TXLiveUtils.getMute turns the JS int into a flag. Muting pauses the main player's audio
     * only, and the video keeps playing.
     */
    @UniJSMethod()
    public void setMute(int mute) {
        if (mLivePlayer != null) {
            boolean isMute = TXLiveUtils.getMute(mute);
            if (isMute) {
                mLivePlayer.pauseAudio();
            } else {
                mLivePlayer.resumeAudio();
            }
        }
    }


    @UniJSMethod()
    public void setVideoViewsSize() {

    }

    /**
     * Returns to main-stream-only mode. It shows the play view, then stops camera (only for a
     * video push), microphone and an active push. It drops the pusher so the next startPush builds
     * a new one, then restarts the main player.
     */
    private void startRePlayUrl() {
        mPushRenderView.setVisibility(View.INVISIBLE);
        mPlayRenderView.setVisibility(View.VISIBLE);
        if (mLivePusher != null) {
            if (mIsPushVideo) {
                mLivePusher.stopCamera();
            }
            mLivePusher.stopMicrophone();
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.stopPush();
            }
            mLivePusher = null;
        }
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay();
        }
        if (!TextUtils.isEmpty(mPlayUrl)) {
            startPlay(mPlayUrl, mStreamId, mUserId);
        } else {
            startPlayRTC(mStreamId, mUserId, mStreamType);
        }
    }

    /**
     * The ids and config are stored before validation, so a call rejected for an empty id still
     * overwrites them. The main player is stopped before the link begins.
     */
    @UniJSMethod()
    public void startLink(JSONObject pushConfig, String linkStreamId, String linkUserId, String linkUrl, String pushUrl, int viewMode) {
        mPushConfig = pushConfig;
        mLinkStreamId = linkStreamId;
        mLinkUserId = linkUserId;
        mPushUrl = pushUrl;
        if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }
        if (TextUtils.isEmpty(linkUserId)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }
        if (mLivePlayer != null && mLivePlayer.isPlaying() == 1) {
            mLivePlayer.stopPlay();
        }
        // Only the first link, when there are no cells, resets video pushing and picks the layout.
        // For example, viewMode 1 puts the local camera full-screen, and any other value puts it
        // in a cell. With no adapter, this check is false and mIsLocalViewBig keeps its previous
        // value.
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
            mIsPushVideo = true;
            mIsLocalViewBig = viewMode == 1;
        }
        // These calls pass the main stream's mStreamId as the cell key, not linkStreamId, so
        // stopPlayLink(mStreamId) later takes the stop-all branch.
        if (mIsLocalViewBig) {
            startPlayLink(pushConfig, mStreamId, mUserId, linkUrl);
        } else {
            // On the first link with a small local view, the link URL plays on the main
            // full-screen player. Later links, or a big local view, get a player cell instead.
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
                startPlayLinkBig(pushConfig, mStreamId, mUserId, linkUrl, true);
            } else {
                startPlayLink(pushConfig, mStreamId, mUserId, linkUrl);
            }
        }
        // The push itself starts only after permissions pass, either here or in
        // onRequestPermissionsResult.
        requestPermissions();
    }

    /**
     * Always plays the link in a cell with stream type 0, whatever linkStreamType is, and does not
     * change mIsLocalViewBig. The push URL is built from the link ids and type before the
     * permission check that leads to startPush.
     */
    @UniJSMethod()
    public void startLinkRTC(JSONObject pushConfig, String linkStreamId, String linkUserId, int linkStreamType) {
        mPushConfig = pushConfig;
        mLinkStreamId = linkStreamId;
        mLinkUserId = linkUserId;
        mLinkStreamType = linkStreamType;
        if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }
        if (TextUtils.isEmpty(linkUserId)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }

        if (mLivePlayer != null && mLivePlayer.isPlaying() == 1) {
            mLivePlayer.stopPlay();
        }
        startPlayLinkRTC(pushConfig, mStreamId, mUserId, 0);
        mPushUrl = AddressUtils.generatePushUrl(mLinkStreamId, mLinkUserId, mLinkStreamType);
        requestPermissions();
    }

    private void startPush() {
        TXLiveUtils.firePushUrlEvent(MHPlayView.this, mPushUrl);
        // liveMode defaults to 1 only when there is no config. A config without "liveMode" reads
        // as 0, because getIntValue returns 0 for a missing key.
        int liveMode = 1;
        if (mPushConfig != null) {
            liveMode = mPushConfig.getIntValue("liveMode");
        }
        // A link started again while one is pushing replaces that pusher, so it is stopped first.
        if (mLivePusher != null) {
            mLivePusher.stopCamera();
            mLivePusher.stopMicrophone();
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.stopPush();
            }
        }
        mLivePusher = new V2TXLivePusherImpl(getContext(), TXLiveUtils.getLiveMode(liveMode));
        // In full-screen mode, the camera replaces the main video on screen. Otherwise, it goes
        // into the cell keyed by mLinkStreamId, which is created if absent or reused if present.
        if (mIsLocalViewBig) {
            mPlayRenderView.setVisibility(View.INVISIBLE);
            mPushRenderView.setVisibility(View.VISIBLE);
            mLivePusher.setRenderView(mPushRenderView);
        } else {
            mPlayRenderView.setVisibility(View.VISIBLE);
            mPushRenderView.setVisibility(View.INVISIBLE);
            TXCloudVideoView pushView = null;
            TXCloudVideoBean bean = null;
            if (!isContainsView(mLinkStreamId)) {
                pushView = new TXCloudVideoView(getContext());
                bean = new TXCloudVideoBean();
                bean.setPushUrl(mPushUrl);
                bean.setViewHeight(linkCellHeight);
                bean.setStreamId(mLinkStreamId);
                bean.setUserId(mLinkUserId);
                bean.setIsFull(false);
                bean.setCanClose(mLinkSubViewCanClose);
                bean.setPlay(false);
                bean.setVideo(mIsPushVideo);
                bean.setTime(System.currentTimeMillis());
            } else {
                if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
                    bean = mPlayAdapter.getVideoBean(mLinkStreamId);
                }
                if (bean != null) {
                    pushView = bean.getPushView();
                }
            }
            // Hides any player view in the cell so the cell shows only the local camera.
            if (bean.getPlayView() != null) {
                bean.getPlayView().setVisibility(View.INVISIBLE);
            }
            if (pushView != null) {
                pushView.setVisibility(View.VISIBLE);
            }
            bean.setPusher(mLivePusher);
            bean.setPushView(pushView);
            // The list is checked again before adding so that a reused bean is not inserted twice.
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
                List<TXCloudVideoBean> list = mPlayAdapter.getVideoViewBeans();
                boolean alreadyListed = false;
                for (TXCloudVideoBean b : list) {
                    if (b.getStreamId().equals(mLinkStreamId)) {
                        alreadyListed = true;
                        break;
                    }
                }
                if (!alreadyListed) {
                    mPlayAdapter.addVideoBean(bean);
                }
            }
            mLivePusher.setRenderView(pushView);
        }
        mLivePusher.enableCustomVideoProcess(false, V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D, V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture);
        // With no config, or an empty one, rotation, mirroring, resolution and audio quality are
        // left at the SDK defaults.
        if (mPushConfig != null && mPushConfig.size() > 0) {
            int orientation = mPushConfig.getIntValue("orientation");
            int resolution = mPushConfig.getIntValue("resolution");
            int renderMirror = mPushConfig.getIntValue("renderMirror");
            int encoderMirror = mPushConfig.getIntValue("encoderMirror");
            int resolutionMode = mPushConfig.getIntValue("resolutionMode");

            mLivePusher.setRenderRotation(TXLiveUtils.getRenderOrientation(orientation));
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(renderMirror));
            // The encoder resolution comes from the config's "resolution" code, and resolutionMode
            // selects the mode applied to it.
            V2TXLiveVideoEncoderParam encoderParam = new V2TXLiveVideoEncoderParam(TXLiveUtils.getVideoResolution(resolution));
            encoderParam.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode);
            mLivePusher.setVideoQuality(encoderParam);
            mLivePusher.setAudioQuality(mAudioQuality);
            mLivePusher.setEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));
        }
        // Warnings, errors and the first captured frame are only logged; push status changes are
        // the only callbacks forwarded to JS.
        mLivePusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public void onWarning(int code, final String msg, final Bundle extraInfo) {
                super.onWarning(code, msg, extraInfo);
                L.e(TAG, "onWarning: ");
            }

            @Override
            public void onError(int code, final String msg, final Bundle extraInfo) {
                super.onError(code, msg, extraInfo);
                L.e(TAG, "onError: ");
            }

            @Override
            public void onCaptureFirstVideoFrame() {
                super.onCaptureFirstVideoFrame();
                L.e(TAG, "onCaptureFirstVideoFrame: ");
            }

            @Override
            public void onPushStatusUpdate(final V2TXLivePushStatus status, final String msg, Bundle extraInfo) {
                super.onPushStatusUpdate(status, msg, extraInfo);
                L.e(TAG, "onPushStatusUpdate: ");
                firePushStatusEvent(status, msg, extraInfo);
            }
        });
        // cameraResult stays -1 for audio-only pushes. It is only logged.
        int cameraResult = -1;
        if (mIsPushVideo) {
            cameraResult = mLivePusher.startCamera(true);
        }
        L.e(TAG, "startCamera: " + cameraResult);
        // The microphone starts for every push, video or audio-only. JS gets the startPush return
        // code, and mLinkFlag is set whatever that code is.
        int micResult = mLivePusher.startMicrophone();
        L.e(TAG, "startMicrophone: " + micResult);
        int ret = mLivePusher.startPush(mPushUrl);
        L.e(TAG, "startPush: " + ret);
        firePushResultEvent(ret, "");
        mLinkFlag = true;
    }

    private void startPushSmall(JSONObject jsonObject, String playUrl) {

    }

    /**
     * Unlike startPush, this method takes the config and URL as arguments instead of reading the
     * fields, always renders to the full-screen push view, and stops no earlier pusher before
     * replacing mLivePusher.
     */
    private void startPushBig(JSONObject pushConfig, String pushUrl) {
        TXLiveUtils.firePushUrlEvent(MHPlayView.this, pushUrl);
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mPushRenderView.setVisibility(View.VISIBLE);
        int liveMode = 1;
        if (pushConfig != null) {
            liveMode = pushConfig.getIntValue("liveMode");
        }
        mLivePusher = new V2TXLivePusherImpl(getContext(), TXLiveUtils.getLiveMode(liveMode));
        mLivePusher.setRenderView(mPushRenderView);
        mLivePusher.enableCustomVideoProcess(false, V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D, V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture);
        if (pushConfig != null && pushConfig.size() > 0) {
            int orientation = pushConfig.getIntValue("orientation");
            int resolution = pushConfig.getIntValue("resolution");
            int renderMirror = pushConfig.getIntValue("renderMirror");
            int encoderMirror = pushConfig.getIntValue("encoderMirror");
            int resolutionMode = pushConfig.getIntValue("resolutionMode");

            mLivePusher.setRenderRotation(TXLiveUtils.getRenderOrientation(orientation));
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(renderMirror));
            V2TXLiveVideoEncoderParam encoderParam = new V2TXLiveVideoEncoderParam(TXLiveUtils.getVideoResolution(resolution));
            encoderParam.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode);
            mLivePusher.setVideoQuality(encoderParam);
            mLivePusher.setAudioQuality(mAudioQuality);
            mLivePusher.setEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));
        }
        mLivePusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public void onWarning(int code, final String msg, final Bundle extraInfo) {
                super.onWarning(code, msg, extraInfo);
                L.e(TAG, "onWarning: ");
            }

            @Override
            public void onError(int code, final String msg, final Bundle extraInfo) {
                super.onError(code, msg, extraInfo);
                L.e(TAG, "onError: ");
            }

            @Override
            public void onCaptureFirstVideoFrame() {
                super.onCaptureFirstVideoFrame();
                L.e(TAG, "onCaptureFirstVideoFrame: ");
            }

            @Override
            public void onPushStatusUpdate(final V2TXLivePushStatus status, final String msg, Bundle extraInfo) {
                super.onPushStatusUpdate(status, msg, extraInfo);
                L.e(TAG, "onPushStatusUpdate: ");
                firePushStatusEvent(status, msg, extraInfo);
            }
        });
        // As in startPush, -1 remains for an audio-only push and is only logged.
        int cameraResult = -1;
        if (mIsPushVideo) {
            cameraResult = mLivePusher.startCamera(true);
        }
        L.e(TAG, "startCamera: " + cameraResult);
        int micResult = mLivePusher.startMicrophone();
        L.e(TAG, "startMicrophone: " + micResult);
        int ret = mLivePusher.startPush(pushUrl);
        L.e(TAG, "startPush: " + ret);
        firePushResultEvent(ret, "");
        mLinkFlag = true;
    }

    private void firePushResultEvent(int code, String msg) {
        TXLiveUtils.firePushResultEvent(MHPlayView.this, code, msg);
    }

    private void firePushStatusEvent(V2TXLivePushStatus status, String msg, Bundle bundle) {
        TXLiveUtils.firePushStatusEvent(MHPlayView.this, status, msg, bundle);
    }

    /**
     * For a new stream id, creates a player and a cell that holds only that player.
     * For a known id, reuses that cell's player and restarts it on linkUrl. -1001 is logged when
     * no player was found, as when there is no link list (no subView).
     */
    @UniJSMethod()
    public void startPlayLink(JSONObject pushConfig, String streamId, String userId, String linkUrl) {
        V2TXLivePlayer player = null;
        if (!isContainsView(streamId) && mPlayAdapter != null) {
            player = new V2TXLivePlayerImpl(getContext());
            TXCloudVideoView playView = new TXCloudVideoView(getContext());
            // The cell and its player are registered first, and then the player is bound to the
            // cell's view and given an observer.
            mPlayAdapter.addVideoBean(player, linkUrl, null, null, playView, linkCellHeight, streamId, userId, false, mLinkSubViewCanClose, true);
            player.setRenderView(playView);
            // Cell players only log their errors and status; unlike the main player, they send no
            // events to JS.
            player.setObserver(new V2TXLivePlayerObserver() {
                @Override
                public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                    L.e(TAG, "[Player] onError: player-" + player + " code-"
                            + code + " msg-" + msg + " info-" + extraInfo);
                }

                @Override
                public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLivePlayStatus status, V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                    L.i(TAG, "[Player] onVideoPlayStatusUpdate: player-" + player + ", status-" + status + ", reason-" + reason);
                }
            });
        } else {
            TXCloudVideoBean bean = null;
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
                bean = mPlayAdapter.getVideoBean(streamId);
            }
            if (bean != null) {
                player = bean.getPlayer();
            }
        }
        int code = -1001;
        if (player != null) {
            code = player.startPlay(linkUrl);
        }
        L.d(TAG, "startPlay : " + code);
    }

    /**
     * For example, userId "u1" becomes "u1" followed by 0 to 9999 in the play URL only; the cell
     * itself is keyed by streamId.
     */
    @UniJSMethod()
    public void startPlayLinkRTC(JSONObject pushConfig, String streamId, String userId, int streamType) {
        // only the play URL's user id gets a random suffix
        String playUserId = userId + new Random().nextInt(10000);
        String url = AddressUtils.generatePlayUrl(streamId, playUserId, streamType);
        startPlayLink(pushConfig, streamId, userId, url);
    }

    /**
     * Reuses the main player and its full-screen view instead of creating a cell. If no main
     * player exists yet, nothing plays and -1001 is logged.
     */
    public void startPlayLinkBig(JSONObject pushConfig, String streamId, String userId, String linkUrl, boolean isLocalViewBig) {
        mPushRenderView.setVisibility(View.INVISIBLE);
        mPlayRenderView.setVisibility(View.VISIBLE);

        int code = -1001;
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay();
            code = mLivePlayer.startPlay(linkUrl);
        }
        L.d(TAG, "startPlay : " + code);
    }

    /**
     * Passing the main stream's id stops every link and replays the main stream. Any other id
     * stops only that cell's player and pusher and removes the cell. Once the last cell is gone,
     * the main stream resumes.
     */
    @UniJSMethod()
    public void stopPlayLink(String streamId) {
        if (streamId.equals(mStreamId)) {
            stopPlayAllLink();
        } else {
            TXCloudVideoBean bean = null;
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {
                bean = mPlayAdapter.getVideoBean(streamId);
            }
            if (bean != null) {
                V2TXLivePlayer player = bean.getPlayer();
                if (player != null) {
                    if (player.isPlaying() == 1) {
                        player.stopPlay();
                    }
                }
                V2TXLivePusher pusher = bean.getPusher();
                if (pusher != null) {
                    pusher.stopCamera();
                    pusher.stopMicrophone();
                    if (pusher.isPushing() == 1) {
                        pusher.stopPush();
                    }
                }
                if (mPlayAdapter != null) {
                    mPlayAdapter.removeVideoBean(streamId);
                }
            }
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
                startRePlayUrl();
            }
        }
    }

    /**
     * Clears every cell, then returns to the main stream through startRePlayUrl.
     */
    @UniJSMethod()
    public void stopPlayAllLink() {
        stopPlayLinks();
        startRePlayUrl();
    }

    private void stopPlayLinks() {
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null) {

            // The loop runs from the end because removeVideoBean shrinks the list; going backward
            // keeps the indices still to be visited valid. With 3 cells it visits 2, then 1, then
            // 0.
            for (int i = mPlayAdapter.getVideoViewBeans().size() - 1; i >= 0; i--) {
                TXCloudVideoBean bean = mPlayAdapter.getVideoViewBeans().get(i);
                // A cell can hold a player, a pusher or both, so each is checked and stopped on
                // its own.
                V2TXLivePlayer player = bean.getPlayer();
                if (player != null) {
                    player.stopPlay();
                }
                V2TXLivePusher pusher = bean.getPusher();
                if (pusher != null) {
                    pusher.stopCamera();
                    pusher.stopMicrophone();
                    if (pusher.isPushing() == 1) {
                        pusher.stopPush();
                    }
                }
                mPlayAdapter.removeVideoBean(bean.getStreamId());
            }
        }
    }

    /**
     * Tears down in this order: cell players and pushers first, then the component's own pusher
     * and player, whose references are cleared, and finally the framework's destroy.
     */
    @Override
    @UniJSMethod()
    public void destroy() {
        stopPlayLinks();
        if (mLivePusher != null) {
            if (mIsPushVideo) {
                mLivePusher.stopCamera();
            }
            mLivePusher.stopMicrophone();
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.stopPush();
            }
            mLivePusher = null;
        }
        if (mLivePlayer != null) {
            if (mLivePlayer.isPlaying() == 1) {
                mLivePlayer.stopPlay();
            }
            mLivePlayer = null;
        }
        super.destroy();
    }

    @Override
    public void onRenderFinish(int state) {
        super.onRenderFinish(state);
        L.e(TAG, "onRenderFinish: ");
    }

    /**
     * The activity start, resume, pause and stop hooks only log; playback and pushing keep running
     * across these lifecycle changes.
     */
    @Override
    public void onActivityStart() {
        super.onActivityStart();
        L.e(TAG, "onActivityStart: ");
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        L.e(TAG, "onActivityResume: ");
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        L.e(TAG, "onActivityPause: ");
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        L.e(TAG, "onActivityStop: ");
    }

    @Override
    public void onActivityDestroy() {
        // Clears the posted initData/initSDK runnable if it has not run yet, so setup cannot start
        // after teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onActivityDestroy();
        destroy();
        L.e(TAG, "onActivityDestroy: ");
    }
}
