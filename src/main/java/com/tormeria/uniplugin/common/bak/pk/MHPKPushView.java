/*
 * Hosts a uni-app native component that pushes the local camera stream with beauty processing and
 * can switch into a two-party PK layout showing a remote stream. The constructor reads a JSON
 * "config" attribute into view rectangles and mix settings, then posts SDK setup (licence, beauty
 * SDK init, motion sticker list fetch) to the main looper. Script calls go through initPusher,
 * which creates the pusher once; startPreview, which checks camera and microphone permissions; and
 * startPush or startPushRTC. pk and startPK then play the remote stream into a second view, resize
 * both views and ask the pusher to mix both streams. Each frame handed to onProcessVideoFrame goes
 * through the shared MhDataManager renderer, whose beauty, filter, sticker and watermark settings
 * the remaining script methods change.
 */
package com.tormeria.uniplugin.common.bak.pk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.R;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.bean.WatermarkBean;
import com.tormeria.beauty.interfaces.CommonCallback;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.beauty.utils.ToastUtil;
import com.tormeria.beautylibrary.MHSDK;
import com.tormeria.beautylibrary.utils.UrlUtils;
import com.tormeria.uniplugin.log.L;
import com.tormeria.uniplugin.utils.AddressUtils;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.MeiYanUtils;
import com.tormeria.uniplugin.utils.TXLiveUtils;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef.V2TXLiveAudioQuality;
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLiveMixInputType;
import com.tencent.live2.V2TXLiveDef.V2TXLiveMixStream;
import com.tencent.live2.V2TXLiveDef.V2TXLiveMode;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;
import com.tencent.live2.V2TXLiveDef.V2TXLivePlayStatus;
import com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus;
import com.tencent.live2.V2TXLiveDef.V2TXLiveStatusChangeReason;
import com.tencent.live2.V2TXLiveDef.V2TXLiveTranscodingConfig;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoEncoderParam;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class MHPKPushView extends UniComponent<FrameLayout> {
    /**
     * Matched in onRequestPermissionsResult, so that only this component's combined camera and
     * microphone request starts the camera.
     */
    private static final int REQUEST_PERMISSION_CODE_CAMERA = 1001;
    private final String TAG = MHPKPushView.class.getName();
    private AbsComponentData mAbsComponentData;
    private TXCloudVideoView mPushRenderView;
    private TXCloudVideoView mPlayRenderView;
    private V2TXLivePusher mLivePusher;
    private V2TXLivePlayer mLivePlayer;
    private boolean mIsFrontCamera;
    /**
     * Becomes true only when startPK's setMixTranscodingConfig call returns 0, and stopPK clears
     * it; pk reads it to choose between starting and stopping a PK.
     */
    private boolean mPKFlag;
    /**
     * Set only by startPushRTC. createConfig uses mStreamId and mUserId as the local (main) input
     * of the mix, so they stay null if the push was started from a plain URL.
     */
    private String mStreamId;
    private String mUserId;
    private int mStreamType;
    /**
     * Fixed value, applied to each new pusher in initPusher.
     */
    private final V2TXLiveAudioQuality mAudioQuality = V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;
    /**
     * Bound to the main looper. It defers SDK setup out of the constructor, and onActivityDestroy
     * clears whatever is still pending on it.
     */
    private final Handler mHandler;


    /**
     * mMainView and mSubView hold x, y, width and height for the two on-screen views (read by
     * setPKView); mMainStream and mSubStream hold the same keys for the two mix inputs, and
     * mMixConfig holds the output size and bitrate (read by createConfig). Each stays null when
     * its key is absent from the config attribute.
     */
    private JSONObject mMainView;
    private JSONObject mSubView;
    private JSONObject mMixConfig;
    private JSONObject mMainStream;
    private JSONObject mSubStream;
    private FrameLayout mFrameLayout;


    /**
     * initAttribute runs synchronously here, while initData and initSDK run on a later turn of the
     * main loop, after the constructor has returned. If onActivityDestroy clears the handler
     * before that turn, SDK setup never runs.
     */
    public MHPKPushView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mAbsComponentData = basicComponentData;
        mHandler = new Handler(getContext().getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
                initSDK();
            }
        });
        initAttribute();
        L.e(TAG, "MHPKPushView: ");
    }


    private void initAttribute() {
        // The attribute is a JSON string whose top-level object wraps a nested "config" object,
        // and each of the five keys inside it is optional. For example,
        // {"config":{"mainView":{"x":0,"y":0,"width":360,"height":640}}} sets only mMainView and
        // leaves the other four fields null.
        String config = (String) mAbsComponentData.getAttrs().get("config");
        JSONObject jsonObject = JSON.parseObject(config);
        JSONObject configJson = jsonObject.getJSONObject("config");
        if (configJson.containsKey("mainView")) {
            mMainView = configJson.getJSONObject("mainView");
        }
        if (configJson.containsKey("subView")) {
            mSubView = configJson.getJSONObject("subView");
        }
        if (configJson.containsKey("mixConfig")) {
            mMixConfig = configJson.getJSONObject("mixConfig");
        }
        if (configJson.containsKey("mainStream")) {
            mMainStream = configJson.getJSONObject("mainStream");
        }
        if (configJson.containsKey("subStream")) {
            mSubStream = configJson.getJSONObject("subStream");
        }
    }


    @Override
    protected FrameLayout initComponentHostView(Context context) {
        // Both video views start at full size in the same FrameLayout. The push view is added
        // first, so the play view draws above it once setPKView makes it visible.
        mFrameLayout = new FrameLayout(context);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPushRenderView = new TXCloudVideoView(context);
        mPushRenderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(mPushRenderView);
        // The remote (PK) view stays hidden until a PK starts
        mPlayRenderView = new TXCloudVideoView(context);
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mFrameLayout.addView(mPlayRenderView);
        L.e(TAG, "initComponentHostView: ");
        return mFrameLayout;
    }



    /**
     * Static pass-through to MHSDK; setSticker uses it to decide whether a download is needed.
     */
    public static boolean isTieZhiDownloaded(String name) {
        return MHSDK.isTieZhiDownloaded(name);
    }

    /**
     * Runs in the same posted task as initSDK and directly before it, so ConfigUtils.setConfig has
     * already been called when initSDK reads the ConfigUtils keys.
     */
    private void initData() {
        Context context = getContext();
        ConfigUtils.setConfig(context, mAbsComponentData);
        MeiYanUtils.initMeiYanData(context);
    }

    private void initSDK() {
        TXLiveBase.getInstance().setLicence(getContext(), ConfigUtils.TX_LIVE_LICENCEURL, ConfigUtils.TX_LIVE_KEY);
        String licenceInfo = TXLiveBase.getInstance().getLicenceInfo(getContext());
        L.e(TAG, "initSDK: " + licenceInfo);
        // Two listeners are passed. The first receives an overall result, forwards it to script
        // and then fetches the motion sticker list. The second receives an id and a download value
        // per call and forwards them as a one-entry JSON object.
        MHSDK.init(getContext(), ConfigUtils.MH_APPID, ConfigUtils.MH_KEY, new MHSDK.OnInitListener() {
            @Override
            public void onSuccess(String result) {
                L.e(TAG, "initSDK: " + result);
                TXLiveUtils.fireInitSDKEvent(MHPKPushView.this, result);

                MhDataManager.getTieZhiList(UrlUtils.getMotionListUrl(), new CommonCallback<String>() {
                    @Override
                    public void callback(String response) {
                        // An empty response ends silently, and a parse failure is caught and
                        // printed. In both cases the script receives no sticker-list event.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            // The "list" value is forwarded as a raw string under a fixed key and
                            // is not parsed further.
                            String list = jsonObject.getString("list");
                            L.e(TAG, "initSDKTiezhiAction: 动作贴纸" + list);
                            JSONObject object = new JSONObject();
                            object.put("动作贴纸", list);
                            TXLiveUtils.fireInitSDKTiezhiActionEvent(MHPKPushView.this,
                                    "动作贴纸", object.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new MHSDK.OnInitListener() {
            @Override
            public void onSuccess(String id, String download) {
                L.e(TAG, "initSDKTiezhi: " + id + download);
                JSONObject object = new JSONObject();
                // Builds a one-entry object keyed by the id: id "a" with download "b" yields
                // {"a":"b"}.
                object.put(id, download);
                TXLiveUtils.fireInitSDKTiezhiEvent(MHPKPushView.this, id, object.toJSONString());
            }
        });
        // Runs right after MHSDK.init returns, without waiting for its onSuccess callback.
        // onActivityResume creates the manager again on each resume.
        initMHBeautyManager();
    }



    /**
     * One-shot: while a pusher exists, later calls return at once and their config is ignored
     * until destroy sets mLivePusher back to null. Missing integer keys read as 0 through
     * fastjson's getIntValue, and each number is then mapped to an SDK enum by TXLiveUtils.
     */
    @UniJSMethod
    public void initPusher(JSONObject configObject) {
        if (mLivePusher != null) {
            return;
        }
        int liveMode = configObject.getIntValue("liveMode");
        int orientation = configObject.getIntValue("orientation");
        int resolution = configObject.getIntValue("resolution");
        int renderMirror = configObject.getIntValue("renderMirror");
        int encoderMirror = configObject.getIntValue("encoderMirror");
        int resolutionMode = configObject.getIntValue("resolutionMode");

        V2TXLiveMode pusherMode = TXLiveUtils.getLiveMode(liveMode);
        mLivePusher = new V2TXLivePusherImpl(getContext(), pusherMode);
        mLivePusher.setRenderRotation(TXLiveUtils.getRenderOrientation(orientation));
        mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(renderMirror));
        // The encoder parameter is built from the mapped resolution, and the resolution mode is
        // then set on it before it is applied.
        V2TXLiveVideoEncoderParam encoderParam = new V2TXLiveVideoEncoderParam(TXLiveUtils.getVideoResolution(resolution));
        encoderParam.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode);
        mLivePusher.setVideoQuality(encoderParam);
        mLivePusher.setAudioQuality(mAudioQuality);
        mLivePusher.setRenderView(mPushRenderView);
        mLivePusher.setEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));
        // Turning on custom processing with a 2D texture format is what routes camera frames to
        // onProcessVideoFrame below.
        mLivePusher.enableCustomVideoProcess(true, V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D,
                V2TXLiveBufferType.V2TXLiveBufferTypeTexture);

        mLivePusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public int onProcessVideoFrame(V2TXLiveVideoFrame srcFrame, V2TXLiveVideoFrame dstFrame) {
                // Run the camera texture through the beauty renderer
                dstFrame.texture.textureId = MhDataManager.getInstance().render(srcFrame.texture.textureId,
                        srcFrame.width, srcFrame.height);
                return 0;
            }

            @Override
            public void onGLContextCreated() {
            }

            @Override
            public void onGLContextDestroyed() {
            }

            @Override
            public void onPushStatusUpdate(V2TXLivePushStatus status, String msg, Bundle extraInfo) {
                super.onPushStatusUpdate(status, msg, extraInfo);
                // Each push status change is forwarded to script along with its message and extra
                // info.
                firePushStatusEvent(status, msg, extraInfo);
            }

            @Override
            public void onSetMixTranscodingConfig(int err, String errMsg) {
                // The asynchronous mix result is not forwarded. startPK judges success only from
                // the synchronous return code.
                super.onSetMixTranscodingConfig(err, errMsg);

            }

            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                // Snapshot bitmaps are written to a JPEG file, and the returned path is discarded.
                saveBitmap(getContext(), bitmap);
            }
        });
    }

    private void firePushStatusEvent(V2TXLivePushStatus status, String msg, Bundle extraInfo) {
        TXLiveUtils.firePushStatusEvent(this, status, msg, extraInfo);
    }

    private void firePushResultEvent(int result, String msg) {
        TXLiveUtils.firePushResultEvent(this, result, msg);
    }

    /**
     * Toggles PK mode on mPKFlag. Because the flag is set only when the mix call succeeds, a
     * failed startPK leaves it false, and the next pk call tries startPK again instead of
     * stopping.
     */
    @UniJSMethod
    public void pk(String remoteStreamId, String remoteUserId, int remoteStreamType) {
        if (mPKFlag) {
            stopPK();
        } else {
            startPK(remoteStreamId, remoteUserId, remoteStreamType);
        }
    }

    /**
     * An isFront of 1 selects the front camera, and any other value selects the back camera. This
     * overload creates no pusher, so the camera starts only if initPusher has already run.
     */
    @UniJSMethod
    public void startPreview(int isFront) {
        mIsFrontCamera = isFront == 1;
        requestPermissions();
    }

    /**
     * initPusher is a no-op when a pusher already exists, so this overload then behaves like
     * startPreview(int).
     */
    @UniJSMethod
    public void startPreview(JSONObject configObject, int isFront) {
        initPusher(configObject);
        mIsFrontCamera = isFront == 1;
        requestPermissions();
    }

    /**
     * When both permissions are already granted, the camera starts at once. Otherwise both are
     * requested together and onRequestPermissionsResult starts the camera. The cast requires the
     * component's context to be an Activity.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
            L.e(TAG, "requestPermissions: ");
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    REQUEST_PERMISSION_CODE_CAMERA);
        }
    }

    /**
     * Does nothing without a pusher. Both the camera and the microphone start here, so the
     * permission check above covers both.
     */
    private void startCamera() {
        if (mLivePusher != null) {
            mLivePusher.startCamera(mIsFrontCamera);
            mLivePusher.startMicrophone();
        }
    }

    @UniJSMethod
    public void stopPreview() {
        if (mLivePusher != null) {
            mLivePusher.stopCamera();
        }
    }
    @UniJSMethod
    public void switchCamera() {
        if (mLivePusher != null) {
            // The stored facing is flipped before the device manager is looked up, so it changes
            // even when the manager is null and the camera does not switch.
            mIsFrontCamera = !mIsFrontCamera;
            TXDeviceManager manager = mLivePusher.getDeviceManager();
            if (manager != null) {
                manager.switchCamera(mIsFrontCamera);
            }
        }
    }

    @UniJSMethod
    public void setMirror(int mirror) {
        if (mLivePusher != null) {
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(mirror));
        }
    }

    /**
     * With no pusher, nothing is pushed and no result event fires. Otherwise the SDK's return code
     * is sent to script with an empty message.
     */
    @UniJSMethod
    public void startPush(String pushUrl) {
        if (mLivePusher != null) {
            int result = mLivePusher.startPush(pushUrl);
            L.e(TAG, "startPush: " + result);
            firePushResultEvent(result, "");
        }
    }

    @UniJSMethod
    public void startPushRTC(String streamId, String userId, int streamType) {
        // These values are stored before the URL is built so that createConfig can later name the
        // local stream as the main mix input.
        mStreamId = streamId;
        mUserId = userId;
        mStreamType = streamType;

        String pushUrl = AddressUtils.generatePushUrl(streamId, userId, streamType);
        startPush(pushUrl);
    }

    /**
     * Calls run in the order create, preview, push. When permission still has to be requested,
     * startPush runs before the camera starts, and the camera then starts from
     * onRequestPermissionsResult.
     */
    @UniJSMethod
    public void startInitPush(JSONObject configObject, String pushUrl, int isFront) {
        initPusher(configObject);
        if (mLivePusher != null) {
            startPreview(isFront);
            startPush(pushUrl);
        }
    }

    /**
     * Builds the push URL from the ids, but unlike startPushRTC it leaves mStreamId and mUserId
     * unchanged, and createConfig reads those for the main mix input.
     */
    @UniJSMethod
    public void startInitPush(JSONObject configObject, String streamId, String userId, int streamType, int isFront) {
        String pushUrl = AddressUtils.generatePushUrl(streamId, userId, streamType);
        startInitPush(configObject, pushUrl, isFront);
    }

    @UniJSMethod
    public void pausePush() {
        // Video and audio are paused together and resumed together in resumePush.
        if (mLivePusher != null) {
            mLivePusher.pauseVideo();
            mLivePusher.pauseAudio();
        }
    }

    @UniJSMethod
    public void resumePush() {
        if (mLivePusher != null) {
            mLivePusher.resumeVideo();
            mLivePusher.resumeAudio();
        }
    }

    @UniJSMethod
    public void stopPush() {
        if (mLivePusher != null) {
            mLivePusher.stopPush();
        }
    }

    /**
     * Requires mMixConfig, mMainStream and mSubStream to be set from the config attribute. The
     * output size and bitrate come from mixConfig, and frame rate 15, GOP 2 and 48000 Hz mono
     * audio at 64 are fixed. With mixConfig 720x1280, mainStream {0,0,720,1280} and subStream
     * {480,40,200,360}, the remote stream is drawn as a 200x360 inset over the full-frame local
     * stream.
     */
    private V2TXLiveTranscodingConfig createConfig(String streamId, String userId) {
        int videoWidth = mMixConfig.getIntValue("videoWidth");
        int videoHeight = mMixConfig.getIntValue("videoHeight");
        int videoBitrate = mMixConfig.getIntValue("videoBitrate");

        V2TXLiveTranscodingConfig config = new V2TXLiveTranscodingConfig();

        config.videoWidth = videoWidth;
        config.videoHeight = videoHeight;
        config.videoBitrate = videoBitrate;
        config.videoFramerate = 15;
        config.videoGOP = 2;
        config.backgroundColor = 0;
        config.backgroundImage = null;

        config.audioSampleRate = 48000;
        config.audioBitrate = 64;
        config.audioChannels = 1;
        config.outputStreamId = null;
        config.mixStreams = new ArrayList<>();

        int mainX = mMainStream.getIntValue("x");
        int mainY = mMainStream.getIntValue("y");
        int mainW = mMainStream.getIntValue("width");
        int mainH = mMainStream.getIntValue("height");
        V2TXLiveMixStream mainStream = new V2TXLiveMixStream();
        mainStream.streamId = mStreamId;
        mainStream.userId = mUserId;
        mainStream.x = mainX;
        mainStream.y = mainY;
        mainStream.width = mainW;
        mainStream.height = mainH;
        // zOrder 0 for the local input and 1 for the remote input places the remote picture above
        // the local one wherever the two rectangles overlap.
        mainStream.zOrder = 0;
        mainStream.inputType = V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo;
        config.mixStreams.add(mainStream);

        int playX = mSubStream.getIntValue("x");
        int playY = mSubStream.getIntValue("y");
        int playW = mSubStream.getIntValue("width");
        int playH = mSubStream.getIntValue("height");
        V2TXLiveMixStream playStream = new V2TXLiveMixStream();
        playStream.streamId = streamId;
        playStream.userId = userId;
        playStream.x = playX;
        playStream.y = playY;
        playStream.width = playW;
        playStream.height = playH;
        playStream.zOrder = 1;
        playStream.inputType = V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo;
        config.mixStreams.add(playStream);
        return config;
    }

    /**
     * The player is created once and reused for each later PK. Its observer callbacks only go to L
     * and never reach script.
     */
    private void startPlay(String playUrl) {
        if (mLivePlayer == null) {
            mLivePlayer = new V2TXLivePlayerImpl(getContext());
            mLivePlayer.setRenderView(mPlayRenderView);
            mLivePlayer.setObserver(new V2TXLivePlayerObserver() {
                @Override
                public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                    L.e(TAG, "[Player] onError: player-" + player + " code-"+ code + " msg-"+ msg + " info-"+ extraInfo);
                }
                @Override
                public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLivePlayStatus status, V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                    L.i(TAG, "[Player] onVideoPlayStatusUpdate: player-" + player + ", status-" + status +", reason-" + reason);
                }

            });
        }
        int result = mLivePlayer.startPlay(playUrl);
        L.d(TAG, "startPlay : " + result);
    }

    private void startPlayRTC(String streamId, String userName, int streamType) {
        // The play identity is the remote user id followed by a random number from 0 to 9999. For
        // example, "bob" can become "bob4821", so repeated plays use differing names.
        String playUrl = AddressUtils.generatePlayUrl(streamId, userName + new Random().nextInt(10000), streamType);
        startPlay(playUrl);
    }

    /**
     * The config values are applied directly as view coordinates and layout sizes in pixels, with
     * no unit conversion. Any missing view rectangle throws here, and startPK catches that.
     */
    private void setPKView() {
        int mainX = mMainView.getIntValue("x");
        int mainY = mMainView.getIntValue("y");
        int mainW = mMainView.getIntValue("width");
        int mainH = mMainView.getIntValue("height");

        mPushRenderView.setX(mainX);
        mPushRenderView.setY(mainY);
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(mainW, mainH);
        mPushRenderView.setLayoutParams(mainLayoutParams);

        int playX = mSubView.getIntValue("x");
        int playY = mSubView.getIntValue("y");
        int playW = mSubView.getIntValue("width");
        int playH = mSubView.getIntValue("height");

        mPlayRenderView.setX(playX);
        mPlayRenderView.setY(playY);
        FrameLayout.LayoutParams playLayoutParams = new FrameLayout.LayoutParams(playW, playH);
        mPlayRenderView.setLayoutParams(playLayoutParams);
        mPlayRenderView.setVisibility(View.VISIBLE);
    }
    @UniJSMethod
    public void startPK(String remoteStreamId, String remoteUserId, int remoteStreamType) {
        // Empty ids return before any view, player or mix change is made.
        if (TextUtils.isEmpty(remoteStreamId)) {
            L.e(TAG, "startPK: pkStreamId");
            return;
        }
        if (TextUtils.isEmpty(remoteUserId)) {
            L.e(TAG, "startPK: pkUserid");
            return;
        }
        // A layout failure is caught, so remote playback and mixing still go ahead with the views
        // left as they were.
        try {
            setPKView();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "startPK: " + e.getMessage());
        }
        startPlayRTC(remoteStreamId, remoteUserId, remoteStreamType);
        // Only a return code of 0 sets mPKFlag. For any other code the remote stream keeps playing
        // and the views stay in the PK layout, with the code only passed to L.
        int result = mLivePusher.setMixTranscodingConfig(createConfig(remoteStreamId, remoteUserId));
        if (result == 0) {
            mPKFlag = true;
        } else {
            L.e(TAG, "startPK: result" + result);
        }
    }

    /**
     * Clearing the mix with null is only attempted while pushing, and playback is only stopped
     * while playing. The local view goes back to full size at 0,0 and the remote view is hidden.
     * mPKFlag is cleared in every case.
     */
    @UniJSMethod
    public void stopPK() {
        // isPushing and isPlaying return int flags, so each is compared with 1.
        if (mLivePusher != null && mLivePusher.isPushing() == 1) {
            mLivePusher.setMixTranscodingConfig(null);
        }
        if (mLivePlayer != null && mLivePlayer.isPlaying() ==1) {
            mLivePlayer.stopPlay();
        }
        mPushRenderView.setX(0);
        mPushRenderView.setY(0);
        mPushRenderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mPKFlag = false;
    }

    @Override
    @UniJSMethod
    public void destroy() {
        // Clears the mix and stops the camera, microphone and push, then drops the pusher
        // reference so that a later initPusher can create a new pusher. The player is stopped only
        // if it is playing, and then dropped as well.
        if (mLivePusher != null) {
            mLivePusher.setMixTranscodingConfig(null);
            mLivePusher.stopCamera();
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

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        L.e(TAG, "onActivityStart: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE_CAMERA) {
            // Both results are checked by position, in the order camera then audio, as they were
            // requested. Any denial or a short array shows a toast and does not start the camera.
            if (grantResults.length >= 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                ToastUtil.show(getContext(), "相机权限未授权");
            }
        }
    }
    /**
     * Names the file after the current time in milliseconds with a .jpg suffix, creates missing
     * parent folders and writes JPEG at quality 100. Returns the absolute path, or null if an
     * IOException occurs.
     */
    private String saveBitmap(Context context, Bitmap bitmap) {
        String savePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "tormeria" + File.separator;
        File filePic;
        try {
            filePic = new File(savePath + System.currentTimeMillis() + ".jpg");
            if (!filePic.exists()) {
                filePic.getParentFile().mkdirs();
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return filePic.getAbsolutePath();
    }

    /**
     * Only starts the capture; the bitmap arrives later in the pusher observer's
     * onSnapshotComplete.
     */
    @UniJSMethod
    public void snapshot() {
        if (mLivePusher != null) {
            mLivePusher.snapshot();
        }
    }
    /**
     * params is a JSON string with name, resource and key. An empty name goes straight to
     * setTieZhi without a download. A downloaded name is applied at once. Any other name is
     * downloaded first and applied in the callback only on success; a failed download shows a
     * toast.
     */
    @UniJSMethod
    public void setSticker(String params) {
        JSONObject sticker = JSONObject.parseObject(params);
        final String name = sticker.getString("name");
        String resource = sticker.getString("resource");
        final String key = sticker.getString("key");
        if (TextUtils.isEmpty(name)) {
            MhDataManager.getInstance().setTieZhi(name, key);
        } else {
            if (isTieZhiDownloaded(name)) {
                MhDataManager.getInstance().setTieZhi(name, key);
            } else {
                MHSDK.downloadSticker(name, resource, new MHSDK.TieZhiDownloadCallback() {
                    @Override
                    public void tieZhiDownload(String stickerName, boolean isSuccess) {
                        if (isSuccess) {
                            L.e(TAG, "贴纸下载成功");
                            MhDataManager.getInstance().setTieZhi(name, key);
                        } else {
                            ToastUtil.show(getContext(), "贴纸下载失败");
                        }
                    }
                });
            }

        }
    }

    /**
     * Returns without change when the manager has no value bean. Otherwise the three values are
     * zeroed with one notify, and setLiangDu(50) is then applied separately.
     */
    @UniJSMethod
    public void setBeautyOrigin() {
        MeiYanValueBean meiYanValue = MhDataManager.getInstance().getMeiYanValue();
        if (meiYanValue == null) {
            return;
        }
        meiYanValue.setMeiBai(0);
        meiYanValue.setMoPi(0);
        meiYanValue.setHongRun(0);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
        MhDataManager.getInstance().setLiangDu(50);
    }

    /**
     * The values from this setter and the following setters pass to MhDataManager unchecked and
     * unscaled.
     */
    @UniJSMethod
    public void setSkinWhiting(int skinWhiting) {
        MhDataManager.getInstance().setMeiBai(skinWhiting);
    }
    @UniJSMethod
    public void setSkinSmooth(int skinSmooth) {
        MhDataManager.getInstance().setMoPi(skinSmooth);
    }
    @UniJSMethod
    public void setSkinTenderness(int skinTenderness) {
        MhDataManager.getInstance().setHongRun(skinTenderness);
    }
    @UniJSMethod
    public void setBrightness(int brightness) {
        MhDataManager.getInstance().setLiangDu(brightness);
    }
    @UniJSMethod
    public void setShapeOrigin(int shapeOrigin) {
        // Does nothing without a value bean. Otherwise setDaYan, setShouLian and setXueLian are
        // set to 0 and the other nine values to 50, followed by a single notifyMeiYanChanged.
        MeiYanValueBean meiYanValue = MhDataManager.getInstance().getMeiYanValue();
        if (meiYanValue == null) {
            return;
        }
        meiYanValue.setDaYan(0);
        meiYanValue.setMeiMao(50);
        meiYanValue.setYanJu(50);
        meiYanValue.setYanJiao(50);
        meiYanValue.setShouLian(0);
        meiYanValue.setZuiXing(50);
        meiYanValue.setShouBi(50);
        meiYanValue.setXiaBa(50);
        meiYanValue.setETou(50);
        meiYanValue.setChangBi(50);
        meiYanValue.setXueLian(0);
        meiYanValue.setKaiYanJiao(50);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
    }
    @UniJSMethod
    public void setBigEye(int bigEye) {
        MhDataManager.getInstance().setDaYan(bigEye);
    }
    @UniJSMethod
    public  void setEyeBrow(int eyeBrow) {
        MhDataManager.getInstance().setMeiMao(eyeBrow);
    }
    @UniJSMethod
    public void setEyeLength(int eyeLength) {
        MhDataManager.getInstance().setYanJu(eyeLength);
    }
    @UniJSMethod
    public void setEyeCorner(int eyeCorner) {
        MhDataManager.getInstance().setYanJiao(eyeCorner);
    }
    @UniJSMethod
    public void setFaceLift(int faceLift) {
        MhDataManager.getInstance().setShouLian(faceLift);
    }
    @UniJSMethod
    public void setMouseLift(int mouseLift) {
        MhDataManager.getInstance().setZuiXing(mouseLift);
    }
    @UniJSMethod
    public void setNoseLift(int noseLift) {
        MhDataManager.getInstance().setShouBi(noseLift);
    }
    @UniJSMethod
    public void setChinLift(int chinLift) {
        MhDataManager.getInstance().setXiaBa(chinLift);
    }
    @UniJSMethod
    public void setForeheadLift(int foreheadLift) {
        MhDataManager.getInstance().setETou(foreheadLift);
    }
    @UniJSMethod
    public void setLengthenNoseLift(int lengthenNoseLift) {
        MhDataManager.getInstance().setChangBi(lengthenNoseLift);
    }
    @UniJSMethod
    public void setFaceShave(int faceShave) {
        MhDataManager.getInstance().setXueLian(faceShave);
    }
    @UniJSMethod
    public void setEyeAlat(int eyeAlat) {
        MhDataManager.getInstance().setKaiYanJiao(eyeAlat);
    }
    @UniJSMethod
    public void setQuick(String operation) {
        ToastUtil.show(getContext(), "功能开发中");
    }
    @UniJSMethod
    public void setFilter(String name) {
        // The name is mapped to an id by MeiYanUtils, and that id goes to the shared manager.
        int filterId = MeiYanUtils.getFilterId(name);
        MhDataManager.getInstance().setFilter(filterId);
    }
    @UniJSMethod
    public void setSpecially(String name) {
        int speciallyIndex = MeiYanUtils.getSpeciallyIndex(name);
        MhDataManager.getInstance().setTeXiao(speciallyIndex);
    }

    @UniJSMethod
    public void setWaterMark(String waterMarkName) {
        // An empty name, or one equal to either of two string resources, selects the setWater(0,
        // 2000) pair, the same pair used when no watermark matches.
        if (TextUtils.isEmpty(waterMarkName) || waterMarkName.equals(getContext().getResources().getString(R.string.beauty_origin)) || waterMarkName.equals(getContext().getResources().getString(R.string.filter_no))) {
            MhDataManager.getInstance().setWater(0,2000);
            return;
        }
        WatermarkBean watermarkBean = null;
        // Searches the watermarks in list order for an exact, case-sensitive name match, and the
        // first match wins.
        for (WatermarkBean watermark : MeiYanUtils.getWatermarks()) {
            if (watermark.getName().equals(waterMarkName)) {
                watermarkBean = watermark;
                break;
            }
        }
        // 未找到对应水印时按无水印处理
        if (watermarkBean == null) {
            MhDataManager.getInstance().setWater(0,2000);
            return;
        }
        MhDataManager.getInstance().setWater(watermarkBean.getRes(), watermarkBean.getPos());
    }
    @UniJSMethod
    public void setDistortion(String name) {
        int haHaIndex = MeiYanUtils.getDistortionIndex(name);
        // The index from MeiYanUtils is applied with the flag set to true.
        MhDataManager.getInstance().setHaHa(haHaIndex,true);
    }

    /**
     * Resume and pause create and release the shared beauty manager in pairs, so the frame
     * renderer is set up again each time the activity returns to the foreground.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        L.e(TAG, "onActivityResume: ");
        initMHBeautyManager();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        L.e(TAG, "onActivityPause: ");
        unInitMHBeautyManager();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        L.e(TAG, "onActivityStop: ");
    }

    @Override
    public void onActivityDestroy() {
        // Removing every pending message also cancels the deferred initData and initSDK task if it
        // has not run yet.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onActivityDestroy();
        L.e(TAG, "onActivityDestroy: ");
    }

    private void initMHBeautyManager() {
        MhDataManager.getInstance().create(getContext());
        L.e(TAG, "initMHBeautyManager: ");
    }
    private void unInitMHBeautyManager() {
        MhDataManager.getInstance().release();
        L.e(TAG, "unInitMHBeautyManager: ");
    }
}
