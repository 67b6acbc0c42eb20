/*
 * A uni-app component that shows the local camera full screen and a small overlay in the
 * bottom-right corner for one remote stream, and pushes the processed camera feed. Script calls
 * create a single pusher through initPusher, either directly or via startPreview or startInitPush,
 * and the camera starts only once camera and microphone permission are both held. The pusher
 * passes every camera frame through the MhDataManager renderer, so the beauty, filter, sticker,
 * watermark and distortion setters below take effect on both preview and stream. link() toggles
 * co-streaming: it plays the remote stream into the overlay and asks the pusher to mix local and
 * remote video into one layout. Setup is posted to the main looper from the constructor, the
 * beauty manager is released on pause and recreated on resume, and destroy() stops and drops the
 * pusher and player.
 */
package com.tormeria.uniplugin.common.bak.link.bak;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.R;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.bean.WatermarkBean;
import com.tormeria.beauty.interfaces.CommonCallback;
import com.tormeria.beauty.utils.DensityUtils;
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
import com.tencent.live2.V2TXLiveDef;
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
import io.dcloud.feature.uniapp.dom.AbsAttr;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The FrameLayout host holds two render views: the pusher draws into the full-size one, and the
 * lazily created player draws into the overlay.
 */
public class MHLinkPushView2 extends UniComponent<FrameLayout> {
    private final String TAG = MHLinkPushView2.class.getName();

    /**
     * Set on the pusher in initPusher only when an option object is passed.
     */
    private final V2TXLiveDef.V2TXLiveAudioQuality mAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;

    /**
     * Bound to the main looper; it runs the deferred setup, and onActivityDestroy clears it so
     * setup that hasn't run yet is dropped.
     */
    private final Handler mHandler;

    private int mDefaultViewRight = 30;
    private int mDefaultViewBottom = 100;
    private int mDefaultViewWidth = 180;
    private int mDefaultViewHeight = 320;
    private int mPlayViewRight;
    private int mPlayViewBottom;
    private int mPlayViewWidth;
    private int mPlayViewHeight;
    private int mLinkViewRight;
    private int mLinkViewBottom;
    private int mLinkViewWidth;
    private int mLinkViewHeight;
    private JSONObject mPlayViewSize;
    private JSONObject mLinkViewSize;

    /**
     * True only after a mix config has been accepted (result 0) in startLink; stopLink clears it,
     * and link() uses it to pick start or stop.
     */
    private boolean mLinkFlag;

    /**
     * Read from the "faceScale" option; the frame callback replaces 0 with 2 before each render,
     * so an omitted option renders with 2.
     */
    private int mFaceScale;


    private String mStreamId;
    private int mStreamType;
    private String mUserId;


    private AbsComponentData mAbsComponentData;
    private RecyclerView mRecyclerView;
    /**
     * Chosen by the cameraType argument (1 means front), flipped by switchCamera, and read by
     * startCamera when the camera is opened.
     */
    private boolean mIsFrontCamera;

    // 推流预览及推流
    private V2TXLivePusher mLivePusher;
    private TXCloudVideoView mPushRenderView;

    // 连麦播放
    private V2TXLivePlayer mLivePlayer;
    private TXCloudVideoView mPlayRenderView;

    public MHLinkPushView2(UniSDKInstance instance, AbsVContainer vContainer, AbsComponentData componentData) {
        super(instance, vContainer, componentData);
        mAbsComponentData = componentData;
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHandler = new Handler(getContext().getMainLooper());
        // Posting defers initData and initSDK until after the constructor returns, and initData
        // runs first, so the config that setConfig stores is in place when initSDK reads the
        // ConfigUtils values.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
                initSDK();
            }
        });
        L.e(TAG, "MHLinkPushView: ");
        // Runs synchronously, before the posted setup.
        setViewSize(componentData);
    }

    /**
     * Both attributes are optional. A present attribute must hold a fastjson JSONObject because of
     * the cast, and any key missing from it reads as 0 through getIntValue.
     */
    private void setViewSize(AbsComponentData componentData) {
        AbsAttr attrs = componentData.getAttrs();
        if (attrs.containsKey("playViewSize")) {
            JSONObject playViewSize = (JSONObject) attrs.get("playViewSize");
            mPlayViewRight = playViewSize.getIntValue("right");
            mPlayViewBottom = playViewSize.getIntValue("bottom");
            mPlayViewWidth = playViewSize.getIntValue("width");
            mPlayViewHeight = playViewSize.getIntValue("height");
        }

        if (attrs.containsKey("linkViewSize")) {
            JSONObject linkViewSize = (JSONObject) attrs.get("linkViewSize");
            mLinkViewRight = linkViewSize.getIntValue("right");
            mLinkViewBottom = linkViewSize.getIntValue("bottom");
            mLinkViewWidth = linkViewSize.getIntValue("width");
            mLinkViewHeight = linkViewSize.getIntValue("height");
        }
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added first, so it sits underneath and fills the host.
        mPushRenderView = new TXCloudVideoView(context);
        mPushRenderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(mPushRenderView);
        // Added second, so it draws above the push view: 90 by 160 dp, anchored bottom-right with
        // a 30 dp right margin and a 100 dp bottom margin.
        mPlayRenderView = new TXCloudVideoView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(getContext(), 90.0F), DensityUtils.dp2px(getContext(), 160.0F));
        layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 30.0F);
        layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 100.0F);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mPlayRenderView.setLayoutParams(layoutParams);
        frameLayout.addView(mPlayRenderView);
        L.e(TAG, "initComponentHostView: ");
        return frameLayout;
    }

    public static boolean isTieZhiDownloaded(String tieZhiName) {
        return MHSDK.isTieZhiDownloaded(tieZhiName);
    }

    /**
     * Runs on the main thread from the constructor's posted runnable, just before initSDK.
     */
    private void initData() {
        // 初始化配置信息
        Context context = getContext();
        ConfigUtils.setConfig(context, mAbsComponentData);
        MeiYanUtils.initMeiYanData(context);
    }

    /**
     * The license is set before the beauty SDK starts. Both init listeners report back to script
     * through TXLiveUtils events. initMHBeautyManager is called right after MHSDK.init returns,
     * without waiting for its success callback.
     */
    private void initSDK() {
        //rtc license设置
        TXLiveBase.getInstance().setLicence(getContext(), ConfigUtils.TX_LIVE_LICENCEURL, ConfigUtils.TX_LIVE_KEY);
        String info = TXLiveBase.getInstance().getLicenceInfo(getContext());
        L.e(TAG, "initSDK: " + info);
        //MHSDK 初始化
        MHSDK.init(getContext(), ConfigUtils.MH_APPID, ConfigUtils.MH_KEY, new MHSDK.OnInitListener() {
            @Override
            public void onSuccess(String msg) {
                L.e(TAG, "initSDK: " + msg);
                TXLiveUtils.fireInitSDKEvent(MHLinkPushView2.this, msg);
                // Only after init succeeds is the motion sticker list fetched; an empty response
                // is ignored.
                MhDataManager.getTieZhiList(UrlUtils.getMotionListUrl(), new CommonCallback<String>() {
                    @Override
                    public void callback(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            // A missing "list" field throws inside the try and is only printed, so
                            // no event is fired in that case.
                            org.json.JSONObject responseJson = new org.json.JSONObject(response);
                            String list = responseJson.getString("list");
                            L.e(TAG, "initSDKTiezhiAction: 动作贴纸" + list);
                            JSONObject respJson = new JSONObject();
                            // The list text is wrapped under a single key and sent as a JSON
                            // string along with that same key as the event name.
                            respJson.put("动作贴纸", list);
                            TXLiveUtils.fireInitSDKTiezhiActionEvent(MHLinkPushView2.this, "动作贴纸", respJson.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new MHSDK.OnInitListener() {
            // The second listener fires once per id/value pair that the SDK reports, and each pair
            // is forwarded as a one-entry JSON object.
            @Override
            public void onSuccess(String id, String value) {
                L.e(TAG, "initSDKTiezhi: " + id + value);
                JSONObject respJson = new JSONObject();
                respJson.put(id, value);
                TXLiveUtils.fireInitSDKTiezhiEvent(MHLinkPushView2.this, id, respJson.toJSONString());
            }
        });

        initMHBeautyManager();
    }


    // -------------------------- 推流相关------------------------------------------

    /**
     * 初始化推流器
     * 1.liveMode：推流模式，未传配置时为 1
     */
    @UniJSMethod
    public void initPusher(JSONObject option) {
        // Only one pusher is ever created, so a later call, including those made by startPreview
        // and startInitPush, ignores its option entirely until destroy() clears the field.
        if (mLivePusher != null) {
            return;
        }

        int liveMode = 1;
        if (option != null) {
            // With an option object present, a missing "liveMode" key reads as 0, not 1; only a
            // null option keeps the default of 1.
            liveMode = option.getIntValue("liveMode");
        }

        mLivePusher = new V2TXLivePusherImpl(getContext(), TXLiveUtils.getLiveMode(liveMode));

        mLivePusher.setRenderView(mPushRenderView);

        // 界面初始化
        if (option != null) {

            int renderOrientation, resolution, renderMirror, encoderMirror, resolutionMode;
            renderOrientation = option.getIntValue("orientation");
            resolution = option.getIntValue("resolution");
            renderMirror = option.getIntValue("renderMirror");
            encoderMirror = option.getIntValue("encoderMirror");
            resolutionMode = option.getIntValue("resolutionMode");

            mFaceScale = option.getIntValue("faceScale");

            mLivePusher.setRenderRotation(TXLiveUtils.getRenderOrientation(renderOrientation));
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(renderMirror));


            V2TXLiveDef.V2TXLiveVideoEncoderParam encoderParam = new V2TXLiveDef.V2TXLiveVideoEncoderParam(
                    TXLiveUtils.getVideoResolution(resolution)
            );
            encoderParam.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode);
            mLivePusher.setVideoQuality(encoderParam);
            mLivePusher.setAudioQuality(mAudioQuality);
            mLivePusher.setEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));
        }

        // Turning on custom processing with 2D textures is what routes each frame through
        // onProcessVideoFrame below. Without it, the beauty settings would never reach the stream.
        mLivePusher.enableCustomVideoProcess(true, V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D, V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture);

        mLivePusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public int onProcessVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame srcFrame, V2TXLiveDef.V2TXLiveVideoFrame dstFrame) {
                if (mFaceScale == 0) {
                    mFaceScale = 2;
                }
                // The renderer takes the source texture and returns the id of a processed texture,
                // which becomes the output frame. Returning 0 lets the frame go on to the encoder.
                dstFrame.texture.textureId = MhDataManager.getInstance().render(srcFrame.texture.textureId, srcFrame.width, srcFrame.height, mFaceScale, 1);
                return 0;
            }

            @Override
            public void onGLContextCreated() {

            }

            @Override
            public void onGLContextDestroyed() {

            }

            @Override
            public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
                super.onPushStatusUpdate(status, msg, extraInfo);
                firePushStatusEvent(status, msg, extraInfo);
            }

            @Override
            public void onSetMixTranscodingConfig(int code, String msg) {
                super.onSetMixTranscodingConfig(code, msg);
                L.e(TAG, "onSetMixTranscodingConfig: code:" + code + ",msg" + msg);
            }

            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                // A snapshot requested through snapshot() lands here and is written to app storage
                // as a JPEG.
                saveBitmap(getContext(), bitmap);
            }
        });
    }

    private void firePushStatusEvent(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
        TXLiveUtils.firePushStatusEvent(this, status, msg, extraInfo);
    }

    private void firePushResultEvent(int result, String msg) {
        TXLiveUtils.firePushResultEvent(this, result, msg);
    }

    /**
     * 预览
     *
     * @param cameraType 相机类型 1 前置，其他为后置
     */
    @UniJSMethod
    public void startPreviewDirect(int cameraType) {
        // The camera is requested but no pusher is created here, so the camera only opens if
        // initPusher ran earlier.
        mIsFrontCamera = (cameraType == 1);
        requestPermissions();
    }

    /**
     * 开启预览
     *
     * @param option     配置信息
     * @param cameraType 相机类型 1 前置，其他为后置
     */
    @UniJSMethod
    public void startPreview(JSONObject option, int cameraType) {
        initPusher(option);
        // The flag must be set before requestPermissions, because when permission is already held
        // the camera starts right away using it.
        mIsFrontCamera = (cameraType == 1);
        requestPermissions();
    }

    /**
     * 停止预览
     */
    @UniJSMethod
    public void stopPreview() {
        if (mLivePusher != null) {
            mLivePusher.stopCamera();
        }
    }

    /**
     * 切换相机
     */
    @UniJSMethod
    public void switchCamera() {
        // The flag flips before the device manager is fetched, so it changes even when no device
        // manager is returned.
        if (mLivePusher != null) {
            mIsFrontCamera = !mIsFrontCamera;
            TXDeviceManager deviceManager = mLivePusher.getDeviceManager();
            if (deviceManager != null) {
                deviceManager.switchCamera(mIsFrontCamera);
            }
        }
    }

    /**
     * 视频画面镜像
     *
     * @param type 镜像类型
     */
    @UniJSMethod
    public void setMirror(int type) {
        if (mLivePusher != null) {
            // This changes only the local preview; the encoder mirror is set once, in initPusher,
            // from the "encoderMirror" option.
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(type));
        }
    }

    /**
     * 开始推流并开启麦克风
     */
    @UniJSMethod
    public void startPush(String url) {
        if (mLivePusher != null) {
            // The push result code goes to script as an event. The microphone is started
            // afterwards no matter what that code is.
            int result = mLivePusher.startPush(url);
            L.e(TAG, "startPush: " + result);
            firePushResultEvent(result, "");
            mLivePusher.startMicrophone();
        }
    }

    /**
     * 通过音视频 开始推流
     *
     * @param streamId   流ID
     * @param streamType 流类型
     */
    @UniJSMethod
    public void startPushRTC(String streamId, String userId, int streamType) {
        // createConfig reads mStreamId and mUserId for the local entry of the mix, and this method
        // is the only place they are assigned.
        mStreamId = streamId;
        mUserId = userId;
        mStreamType = streamType;
        String url = AddressUtils.generatePushUrl(streamId, userId, streamType);
        startPush(url);
    }

    /**
     * 开始推流 通过TxPushUrl
     *
     * @param option   配置
     * @param txPushUrl 推流地址
     * @param cameraType 摄像头类型 1 前置，其他为后置
     */
    @UniJSMethod
    public void startInitPush(JSONObject option, String txPushUrl, int cameraType) {
        initPusher(option);
        // This guard covers the case where initPusher created nothing.
        if (mLivePusher == null) {
            return;
        }
        // The camera is requested before pushing starts; if permission still has to be granted,
        // pushing begins first and the camera opens from onRequestPermissionsResult.
        startPreviewDirect(cameraType);
        startPush(txPushUrl);
    }

    /**
     * 通过音视频 开始推流
     *
     * @param option     配置
     * @param streamId   流ID
     * @param streamType 流类型
     * @param cameraType 摄像头类型 1 前置，其他为后置
     */
    @UniJSMethod
    public void startInitPush(JSONObject option, String streamId, String userId, int streamType, int cameraType) {
        // This only builds the push URL and delegates; it does not store the ids the way
        // startPushRTC does.
        String txPushUrl = AddressUtils.generatePushUrl(streamId, userId, streamType);
        startInitPush(option, txPushUrl, cameraType);
    }

    /**
     * 暂停推流
     */
    @UniJSMethod
    public void pausePush() {
        if (mLivePusher != null) {
            // Video and audio are paused together and resumed together by resumePush, so the
            // connection stays open.
            mLivePusher.pauseVideo();
            mLivePusher.pauseAudio();
        }
    }

    /**
     * 恢复推流
     */
    @UniJSMethod
    public void resumePush() {
        if (mLivePusher != null) {
            mLivePusher.resumeVideo();
            mLivePusher.resumeAudio();
        }
    }

    /**
     * 停止推流
     */
    @UniJSMethod
    public void stopPush() {
        if (mLivePusher != null) {
            // Only the upload stops; the camera and microphone stay on, and destroy() turns them
            // off.
            mLivePusher.stopPush();
        }
    }

    // --------------------------- 播放相关 ------------------------------------

    /**
     * 已连麦时停止连麦，否则开始连麦
     */
    @UniJSMethod
    public void link(String streamId, String userId, int streamType) {
        // It toggles on mLinkFlag. After a failed start the flag stays false, so the next call
        // tries to start again and does not stop.
        if (mLinkFlag) {
            stopLink();
        } else {
            startLink(streamId, userId, streamType);
        }
    }

    /**
     * Both ids must be non-empty, or it returns after logging and nothing is started.
     */
    public void startLink(String streamId, String userId, int streamType) {
        if (TextUtils.isEmpty(streamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }

        // 开始播放
        startPlayRTC(streamId, userId + new Random().nextInt(10000), streamType);
        // 开启混流 上行
        int result = mLivePusher == null ? -1 : mLivePusher.setMixTranscodingConfig(createConfig(streamId, userId));
        if (result == 0) {
            mLinkFlag = true;
        } else {
            L.e(TAG, "startLink: result" + result);
        }
    }

    /**
     * The mix is cleared only while pushing, and play stops only while playing. The player object
     * is kept so startPlay can reuse it, and the flag is cleared either way.
     */
    private void stopLink() {
        if (mLivePusher != null) {
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.setMixTranscodingConfig(null);
            }
        }
        if (mLivePlayer != null) {
            if (mLivePlayer.isPlaying() == 1) {
                mLivePlayer.stopPlay();
            }
        }
        mLinkFlag = false;
    }

    /**
     * 开始播放
     */
    private void startPlayRTC(String streamId, String userId, int streamType) {
        String url = AddressUtils.generatePlayUrl(streamId, userId, streamType);
        startPlay(url);
    }

    /**
     * 开始播放
     */
    private void startPlay(String url) {
        // The player is created once and bound to the overlay view; its observer only logs. Later
        // links reuse this instance with a new URL.
        if (mLivePlayer == null) {
            mLivePlayer = new V2TXLivePlayerImpl(getContext());
            mLivePlayer.setRenderView(mPlayRenderView);
            mLivePlayer.setObserver(new V2TXLivePlayerObserver() {
                @Override
                public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                    L.e(TAG, "[Player] onError: player-" + player + " code-" + code + " msg-" + msg + " info-" + extraInfo);
                }


                @Override
                public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                    L.i(TAG, "[Player] onVideoPlayStatusUpdate: player-" + player + ", status-" + status + ", reason-" + reason);

                }
            });
        }
        int result = mLivePlayer.startPlay(url);
        L.d(TAG, "startPlay : " + result);
    }


    /**
     * It lays out a 360x640 canvas at 15 fps with a GOP of 2, and 48 kHz mono audio. The null
     * outputStreamId leaves the output stream choice to the SDK.
     */
    private V2TXLiveDef.V2TXLiveTranscodingConfig createConfig(String targetStreamId, String targetUserId) {
        V2TXLiveDef.V2TXLiveTranscodingConfig config = new V2TXLiveDef.V2TXLiveTranscodingConfig();
        //整个画布的宽
        config.videoWidth = 360;
        //整个画布的高
        config.videoHeight = 640;
        //编码码率
        config.videoBitrate = 800;
        //编码帧率
        config.videoFramerate = 15;
        //关键帧间隔
        config.videoGOP = 2;
        //画布背景颜色
        config.backgroundColor = 0x000000;
        //画布背景图
        config.backgroundImage = null;
        //编码音频采样率
        config.audioSampleRate = 48000;
        //编码音频码率
        config.audioBitrate = 64;
        //编码音频声道数
        config.audioChannels = 1;
        //输出流ID
        config.outputStreamId = null;

        config.mixStreams = new ArrayList<>();


        // The local stream fills the whole canvas at zOrder 0, so it is the background.
        V2TXLiveDef.V2TXLiveMixStream localStream = new V2TXLiveDef.V2TXLiveMixStream();
        localStream.userId = mUserId;
        localStream.streamId = mStreamId;
        localStream.x = 0;
        localStream.y = 0;
        localStream.width = 360;
        localStream.height = 640;
        localStream.zOrder = 0;
        localStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo;
        config.mixStreams.add(localStream);

        V2TXLiveDef.V2TXLiveMixStream remoteStream = new V2TXLiveDef.V2TXLiveMixStream();
        remoteStream.userId = targetUserId;
        remoteStream.streamId = targetStreamId;
        // The remote stream is placed at x = 360 * 5 / 12 = 150 and y = 300, with a size of
        // 180x240. It ends at x 330 and y 540, inside the 360x640 canvas, and zOrder 1 puts it
        // above the local stream.
        remoteStream.x = 360 * 5 / 12;
        remoteStream.y = 300;
        remoteStream.width = 180;
        remoteStream.height = 240;
        remoteStream.zOrder = 1;
        remoteStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo;
        config.mixStreams.add(remoteStream);

        return config;
    }

    // 防止重复销毁
    @Override
    @UniJSMethod
    public void destroy() {
        // Teardown runs camera, then microphone, then push, and nulling the field makes a second
        // destroy() call skip it. Because the field is null, initPusher can build a new pusher
        // afterwards.
        if (mLivePusher != null) {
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

    /**
     * Both camera and microphone must already be granted to start the camera at once. Otherwise
     * both are requested with code 1001, and the result handler then starts the camera.
     */
    private void requestPermissions() {
        Context context = getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            L.e(TAG, "requestInitMHBeautyManager: ");
            startCamera();
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            }, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            // 请求被中断时结果数组可能为空
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
                L.e(TAG, "onRequestPermissionsResult: ");
            } else {
                ToastUtil.show(getContext(), "相机权限未授权");
            }
        }
    }


    /**
     * Does nothing until a pusher exists, and opens the front or back camera according to
     * mIsFrontCamera.
     */
    private void startCamera() {
        if (mLivePusher != null) {
            mLivePusher.startCamera(mIsFrontCamera);
        }
    }

    /**
     * The file name is the current time in milliseconds plus ".jpg", and parent folders are
     * created as needed. The image is written as a JPEG at quality 100. It returns the absolute
     * path, or null on an IOException.
     */
    private String saveBitmap(Context context, Bitmap bitmap) {
        String dirPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "tormeria" + File.separator;
        String endSuffix = ".jpg";
        File imageFile = null;
        try {
            imageFile = new File(dirPath + System.currentTimeMillis() + endSuffix);
            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
                imageFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return imageFile.getAbsolutePath();
    }


    /**
     * 截屏
     */
    @UniJSMethod
    public void snapshot() {
        if (mLivePusher != null) {
            mLivePusher.snapshot();
        }
    }


    @UniJSMethod
    public void setSticker(String item) {
        // The item is a JSON string with name, resource (the download URL) and key (passed to
        // setTieZhi as the key).
        JSONObject config = JSONObject.parseObject(item);
        String name = config.getString("name");
        String url = config.getString("resource");
        String key = config.getString("key");
        // An empty name is passed straight to setTieZhi with no download check.
        if (TextUtils.isEmpty(name)) {
            MhDataManager.getInstance().setTieZhi(name, key);
            return;
        }
        if (isTieZhiDownloaded(name)) {
            MhDataManager.getInstance().setTieZhi(name, key);
        } else {
            // On success the sticker is applied from the callback. On failure the user gets a
            // toast and the current sticker stays in place.
            MHSDK.downloadSticker(name, url, new MHSDK.TieZhiDownloadCallback() {
                @Override
                public void tieZhiDownload(String tieZhiName, boolean success) {
                    if (success) {
                        L.e(TAG, "贴纸下载成功");
                        MhDataManager.getInstance().setTieZhi(name, key);
                    } else {
                        ToastUtil.show(getContext(), "贴纸下载失败");
                    }
                }
            });
        }
    }

    @UniJSMethod
    public void setBeautyOrigin() {
        // If no value bean exists, nothing is reset, including brightness.
        MeiYanValueBean meiYanValueBean = MhDataManager.getInstance().getMeiYanValue();
        if (meiYanValueBean == null) {
            return;
        }
        // The three skin values are set to 0 on the bean and then applied through a single notify.
        // Brightness is reset separately to 50 through its own setter.
        meiYanValueBean.setMeiBai(0);
        meiYanValueBean.setMoPi(0);
        meiYanValueBean.setHongRun(0);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();

        MhDataManager.getInstance().setLiangDu(50);
    }

    /**
     * This setter and the ones that follow pass the raw script value to MhDataManager with no
     * range check here.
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
        // The shapeOrigin argument isn't read. DaYan, ShouLian and XueLian reset to 0 and the
        // other nine values reset to 50, then a single notify applies them all.
        MeiYanValueBean meiYanValueBean = MhDataManager.getInstance().getMeiYanValue();
        if (meiYanValueBean == null) {
            return;
        }
        meiYanValueBean.setDaYan(0);
        meiYanValueBean.setMeiMao(50);
        meiYanValueBean.setYanJu(50);
        meiYanValueBean.setYanJiao(50);

        meiYanValueBean.setShouLian(0);
        meiYanValueBean.setZuiXing(50);
        meiYanValueBean.setShouBi(50);
        meiYanValueBean.setXiaBa(50);
        meiYanValueBean.setETou(50);
        meiYanValueBean.setChangBi(50);
        meiYanValueBean.setXueLian(0);
        meiYanValueBean.setKaiYanJiao(50);

        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
    }

    /**
     * Each face-shape setter from here on forwards its value unchanged to the matching
     * MhDataManager setter.
     */
    @UniJSMethod
    public void setBigEye(int bigEye) {
        MhDataManager.getInstance().setDaYan(bigEye);
    }

    @UniJSMethod
    public void setEyeBrow(int eyeBrow) {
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
    public void setQuick(String quickJson) {
        ToastUtil.show(getContext(), "功能开发中");
    }

    /**
     * Any name not listed, like "无", maps to 1000. The ids don't follow case order; for example,
     * "蓝调" maps to 1007 and "日系" maps to 1008. filterName must not be null, because switching on a
     * null String throws NullPointerException.
     */
    private int getFilterId(String filterName) {
        int filterId = 1000;
        switch (filterName) {
            case "无":
                filterId = 1000;
                break;
            case "浪漫":
                filterId = 1001;
                break;
            case "清新":
                filterId = 1002;
                break;
            case "唯美":
                filterId = 1003;
                break;
            case "粉嫩":
                filterId = 1004;
                break;
            case "怀旧":
                filterId = 1005;
                break;
            case "清凉":
                filterId = 1006;
                break;
            case "日系":
                filterId = 1008;
                break;
            case "蓝调":
                filterId = 1007;
                break;
            case "城市":
                filterId = 1009;
                break;
            case "初恋":
                filterId = 1010;
                break;
            case "初心":
                filterId = 1011;
                break;
            case "蜜桃粉":
                filterId = 1016;
                break;
            case "琥珀":
                filterId = 1014;
                break;
            case "奶茶":
                filterId = 1017;
                break;
            case "反差色":
                filterId = 1013;
                break;
            case "单色":
                filterId = 1012;
                break;
            case "美味":
                filterId = 1015;
                break;
            case "黑猫":
                filterId = 1101;
                break;
            case "黑白":
                filterId = 1102;
                break;
            case "布鲁克林":
                filterId = 1103;
                break;
            case "平静":
                filterId = 1104;
                break;
            case "冷酷":
                filterId = 1105;
                break;
            case "凯文":
                filterId = 1106;
                break;
            case "恋爱":
                filterId = 1107;
                break;
            case "拍立得":
                filterId = 1018;
                break;
            case "乌托邦":
                filterId = 1019;
                break;
            case "西柚":
                filterId = 1020;
                break;
            case "日杂":
                filterId = 1021;
                break;
        }
        return filterId;
    }

    @UniJSMethod
    public void setFilter(String filterName) {
        // The name is turned into an id here; MhDataManager only ever sees the numeric id.
        int filterId = getFilterId(filterName);
        MhDataManager.getInstance().setFilter(filterId);
    }

    @UniJSMethod
    public void setSpecially(String speciallyName) {
        // MeiYanUtils maps the name to an index, which is passed on unchanged.
        int specialIndex = MeiYanUtils.getSpeciallyIndex(speciallyName);
        MhDataManager.getInstance().setTeXiao(specialIndex);
    }

    @UniJSMethod
    public void setWaterMark(String name) {
        // An empty name, or one equal to either of the two string resources, clears the watermark
        // with the same arguments as the not-found case below.
        if (TextUtils.isEmpty(name) || name.equals(getContext().getResources().getString(R.string.beauty_origin)) || name.equals(getContext().getResources().getString(R.string.filter_no))) {
            MhDataManager.getInstance().setWater(0, 2000);
            return;
        }
        WatermarkBean watermarkBean = null;
        // This is a linear search over the watermark list; the first bean whose name matches
        // exactly is used.
        for (WatermarkBean bean : MeiYanUtils.getWatermarks()) {
            if (bean.getName().equals(name)) {
                watermarkBean = bean;
                break;
            }
        }
        // 未找到对应水印时按无水印处理
        if (watermarkBean == null) {
            MhDataManager.getInstance().setWater(0, 2000);
            return;
        }
        // The bean supplies both the image resource and its position code.
        MhDataManager.getInstance().setWater(watermarkBean.getRes(), watermarkBean.getPos());
    }


    @UniJSMethod
    public void setDistortion(String name) {
        // The name is mapped to an index by MeiYanUtils and applied with the flag set to true.
        int distortionIndex = MeiYanUtils.getDistortionIndex(name);
        MhDataManager.getInstance().setHaHa(distortionIndex, true);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        L.e(TAG, "onActivityResume: ");
        // This pairs with the release in onActivityPause, so the beauty renderer exists only while
        // the activity is in the foreground. It also runs once at setup through initSDK.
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
        if (mHandler != null) {
            // A null token removes every pending runnable, so setup that hasn't run yet won't
            // start after teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Pusher and player are released before the superclass teardown runs.
        destroy();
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
