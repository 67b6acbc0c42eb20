/*
 * A uni-app component that shows the local camera in a full-screen render view, pushes it as a
 * live stream with each frame passed through beauty rendering, and adds co-host streams as player
 * views whose pictures are mixed into the pushed output. The constructor posts SDK and beauty
 * setup to the main thread. JavaScript then calls initPusher (directly or through startPreview or
 * startInitPush), starts the camera, and pushes. Link calls create or reuse a TXVideoView per
 * stream id in mVideoViews, and createConfig turns that list plus the ids stored by startPushRTC
 * into a mix layout. Most pusher methods do nothing until initPusher has created mLivePusher, and
 * the beauty manager is created on resume and released on pause.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.R;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.bean.WatermarkBean;
import com.tormeria.beauty.interfaces.CommonCallback;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.beauty.utils.ToastUtil;
import com.tormeria.beautylibrary.MHSDK;
import com.tormeria.beautylibrary.utils.UrlUtils;
import com.tormeria.uniplugin.common.component.TXVideoView;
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
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 连麦推流组件
 * 要和rtc连麦必须要有streamId和userid
 * 进行连麦的时候，再生成一个带随机数的userid用于拉流
 */

public class MHLinkPushView3 extends UniComponent<FrameLayout> {
    /**
     * Full class name, used as the tag for every log line in this component.
     */
    private final String TAG = MHLinkPushView3.class.getName();
    /**
     * Created in initComponentHostView as the first child of the frame layout, so link views added
     * later draw above it; bound to the pusher in initPusher.
     */
    private TXCloudVideoView mPushRenderView;
    private V2TXLivePusher mLivePusher;
    /**
     * Set to true whenever setMixTranscodingConfig returns 0 in startLink or stopLink.
     */
    private boolean mLinkFlag;
    /**
     * One TXVideoView per linked stream, looked up by stream id; createConfig adds them to the mix
     * in this list's order, after the local stream.
     */
    private List<TXVideoView> mVideoViews;
    private FrameLayout mFrameLayout;
    /**
     * Set from cameraType == 1 by the preview methods, flipped by switchCamera, and passed to
     * startCamera.
     */
    private boolean mIsFrontCamera;//是否是前置摄像头
    private final V2TXLiveDef.V2TXLiveAudioQuality mAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;
    /**
     * Read from "faceScale" in initPusher and passed to the beauty renderer for every frame; 0 is
     * replaced with 2 on the first frame.
     */
    private int mFaceScale;//美颜
    private AbsComponentData mAbsComponentData;
    /**
     * Bound to the main looper so the deferred init runs on the UI thread; its pending work is
     * cleared in onActivityDestroy.
     */
    private final Handler mHandler;
    /**
     * Together with mStreamId, recorded only by startPushRTC and used by createConfig for the
     * local mix entry; both stay null until that call.
     */
    private String mUserId;
    private String mStreamId;
    private int mStreamType;

    /**
     * The list is created before the post so link methods never see it null, and initData runs
     * before initSDK, which reads licence and key fields from ConfigUtils. Both run after the
     * constructor returns.
     */
    public MHLinkPushView3(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mAbsComponentData = basicComponentData;
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHandler = new Handler(getContext().getMainLooper());
        mVideoViews = new ArrayList<>();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
                initSDK();
            }
        });
        L.e(TAG, "MHLinkPushView: ");
    }



    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        mFrameLayout = new FrameLayout(context);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPushRenderView = new TXCloudVideoView(context);
        mPushRenderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(mPushRenderView);
        L.e(TAG, "initComponentHostView: ");
        return mFrameLayout;
    }

    /**
     * Static wrapper so setSticker can ask the beauty SDK whether a sticker is already on disk.
     */
    public static boolean isTieZhiDownloaded(String tieZhiName) {
        return MHSDK.isTieZhiDownloaded(tieZhiName);
    }


    /**
     * Applies the component data to ConfigUtils, then loads the beauty defaults.
     */
    private void initData() {
        Context context = getContext();
        ConfigUtils.setConfig(context, mAbsComponentData);
        /**美颜数据初始化**/
        MeiYanUtils.initMeiYanData(context);

    }

    /**
     * Sets the live licence, then starts the beauty SDK with two listeners: the first fires an
     * init event and fetches the motion sticker list, the second fires one event per id and value.
     * The beauty manager is created at once, without waiting for either listener.
     */
    private void initSDK() {
        /**腾讯的云推流SDK**/
        TXLiveBase.getInstance().setLicence(getContext(), ConfigUtils.TX_LIVE_LICENCEURL, ConfigUtils.TX_LIVE_KEY);
        String licenceInfo = TXLiveBase.getInstance().getLicenceInfo(getContext());
        L.e(TAG, "initSDK: " + licenceInfo);
        /**美颜SDK**/
        MHSDK.init(getContext(),ConfigUtils.MH_APPID, ConfigUtils.MH_KEY, new MHSDK.OnInitListener() {
            @Override
            public void onSuccess(String msg) {
                L.e(TAG, "initSDK: "+msg);
                TXLiveUtils.fireInitSDKEvent(MHLinkPushView3.this, msg);
                /**动作贴纸**/
                MhDataManager.getTieZhiList(UrlUtils.getMotionListUrl(), new CommonCallback<String>() {
                    @Override
                    public void callback(String response) {
                        // A null or empty response ends the callback without any event.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            // The "list" field is read as a raw string and rewrapped under the key
                            // 动作贴纸; a missing key or bad JSON throws, is caught below, and no
                            // event is fired.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            String list = jsonObject.getString("list");
                            L.e(TAG, "initSDKTiezhiAction: " + "动作贴纸" + list);
                            JSONObject object = new JSONObject();
                            object.put("动作贴纸", list);
                            TXLiveUtils.fireInitSDKTiezhiActionEvent(MHLinkPushView3.this, "动作贴纸", object.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, new MHSDK.OnInitListener() {
            @Override
            public void onSuccess(String id, String value) {
                L.e(TAG, "initSDKTiezhi: " + id + value);
                // Each callback becomes one event whose payload maps id to value.
                JSONObject object = new JSONObject();
                object.put(id, value);
                TXLiveUtils.fireInitSDKTiezhiEvent(MHLinkPushView3.this, id, object.toJSONString());
            }
        });
        initMHBeautyManager();
    }



    /**
     * 初始化推流器
     */
    @UniJSMethod
    public void initPusher(JSONObject object) {
        if (null != mLivePusher) {
            return;
        }
        //直播模式
        int mode = 1;//默认直播模式
        // A null object gives default live mode 1 and only binds the render view; rotation,
        // mirror, quality and encoder settings stay at SDK defaults.
        if (object == null) {
            mLivePusher = new V2TXLivePusherImpl(getContext(), TXLiveUtils.getLiveMode(mode));
            mLivePusher.setRenderView(mPushRenderView);
        } else {
            // getIntValue returns 0 for an absent key, so an object without "liveMode" gives mode
            // 0, not the default 1, and every other option falls back to 0 the same way.
            mode = object.getIntValue("liveMode");
            int orientation = object.getIntValue("orientation"); //直播方向
            int videoResolution = object.getIntValue("resolution");//视频分辨率
            int renderMirror = object.getIntValue("renderMirror");//镜像方向
            int encoderMirror = object.getIntValue("encoderMirror");//镜像
            int resolutionMode = object.getIntValue("resolutionMode");//视频方向
            mFaceScale = object.getIntValue("faceScale");
            mLivePusher = new V2TXLivePusherImpl(getContext(), TXLiveUtils.getLiveMode(mode));
            mLivePusher.setRenderView(mPushRenderView);
            mLivePusher.setRenderRotation(TXLiveUtils.getRenderOrientation(orientation));
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(renderMirror));
            V2TXLiveDef.V2TXLiveVideoEncoderParam videoEncoderParam = new V2TXLiveDef.V2TXLiveVideoEncoderParam(TXLiveUtils.getVideoResolution(videoResolution));//设置分辨率
            videoEncoderParam.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode);// 设置视频方向
            mLivePusher.setVideoQuality(videoEncoderParam);
            mLivePusher.setAudioQuality(mAudioQuality);
            mLivePusher.setEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));//设置编码镜面
        }
        // Custom processing is enabled in both branches, so every camera frame goes through
        // onProcessVideoFrame below as a 2D texture.
        mLivePusher.enableCustomVideoProcess(true, V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D, V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture);
        mLivePusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public int onProcessVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame srcFrame, V2TXLiveDef.V2TXLiveVideoFrame dstFrame) {
                // A scale of 0, from a null object or a missing "faceScale" key, becomes 2 on the
                // first frame and stays 2 afterward.
                if (mFaceScale == 0) {
                    mFaceScale = 2;
                }
                // The beauty renderer returns a new texture id, which becomes the output frame;
                // returning 0 reports the frame as processed.
                dstFrame.texture.textureId = MhDataManager.getInstance().render(
                        srcFrame.texture.textureId, srcFrame.width, srcFrame.height, mFaceScale, 1);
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
                // Forwards each push status change to the JavaScript side as an event.
                firePushStatusEvent(status, msg, extraInfo);
            }

            @Override
            public void onSetMixTranscodingConfig(int errCode, String errMsg) {
                super.onSetMixTranscodingConfig(errCode, errMsg);
                L.e(TAG, "onSetMixTranscodingConfig: code:" + errCode + ",msg" + errMsg);
            }

            @Override
            public void onSnapshotComplete(Bitmap bitmap) {
                // Snapshots requested through snapshot() arrive here; the saved file path is not
                // passed on.
                saveBitmap(getContext(), bitmap);
            }
        });
    }

    private void firePushStatusEvent(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
        TXLiveUtils.firePushStatusEvent(this, status, msg, extraInfo);
    }

    private void firePushResultEvent(int code, String msg) {
        TXLiveUtils.firePushResultEvent(this, code, msg);
    }

    /**
     * 直接开始预览
     **/
    @UniJSMethod
    public void startPreviewDirect(int cameraType) {
        //是否是前置摄像头
        mIsFrontCamera = cameraType == 1;
        //申请权限
        requestPermissions();
    }

    /**
     * 开始预览
     **/
    @UniJSMethod
    public void startPreview(JSONObject object, int cameraType) {
        // The pusher must exist before requestPermissions, because startCamera is a no-op without
        // it; an existing pusher ignores this object.
        initPusher(object);
        //是否是前置摄像头
        mIsFrontCamera = cameraType == 1;
        //申请权限
        requestPermissions();
    }


    /**
     * 结束本地预览
     **/
    @UniJSMethod
    public void stopPreview() {
        // Stops only the camera; any ongoing push and the microphone keep running.
        if (null != mLivePusher)
            mLivePusher.stopCamera();
    }


    /**
     * 切换摄像头
     **/
    @UniJSMethod
    public void switchCamera() {
        // The flag flips before the device manager is asked, so if getDeviceManager returns null
        // the flag no longer matches the camera in use.
        if (null != mLivePusher) {
            mIsFrontCamera = !mIsFrontCamera;
            TXDeviceManager deviceManager = mLivePusher.getDeviceManager();
            if (deviceManager != null) {
                deviceManager.switchCamera(mIsFrontCamera);
            }
        }
    }

    /**
     * 推流镜像
     **/
    @UniJSMethod
    public void setMirror(int mirror) {
        if (null != mLivePusher) {
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(mirror));
        }
    }

    /**
     * 开始推流
     * @param url
     */
    @UniJSMethod
    public void startPush(String url) {
        // The SDK return code is sent to JavaScript whatever its value, and the microphone is
        // started even when the code reports a failure.
        if (mLivePusher != null) {
            int ret = mLivePusher.startPush(url);
            L.e(TAG, "startPush: " + ret);
            //推流结果回调
            firePushResultEvent(ret, "");
            mLivePusher.startMicrophone();
        }
    }

    /**
     * 开始推流RTC
     * @param streamId
     * @param userId
     * @param streamType
     */
    @UniJSMethod
    public void startPushRTC(String streamId, String userId, int streamType) {
        // The ids are stored before pushing so that later mix configs from createConfig can place
        // the local stream.
        mStreamId = streamId;
        mUserId = userId;
        mStreamType = streamType;
        String url = AddressUtils.generatePushUrl(streamId,userId,streamType);
        startPush(url);
    }


    /**
     * 开始推流
     **/

    @UniJSMethod
    public void startInitPush(JSONObject object, String url, int cameraType) {
        // Runs initPusher, then preview, then push; the null check guards against a pusher that
        // was never created.
        initPusher(object);
        if (null != mLivePusher) {
            startPreviewDirect(cameraType);
            startPush(url);
        }
    }

    /**
     * Builds the URL from the ids but does not store them in mUserId or mStreamId, so the local
     * mix entry keeps whatever startPushRTC last recorded.
     */
    @UniJSMethod
    public void startInitPush(JSONObject object, String streamId, String userId, int streamType, int cameraType) {
        String url = AddressUtils.generatePushUrl(streamId,userId,streamType);
        startInitPush(object, url, cameraType);
    }

    /**
     * Pauses video and audio while the push connection stays open; resumePush undoes both.
     */
    @UniJSMethod
    public void pausePush() {
        if (null != mLivePusher) {
            mLivePusher.pauseVideo();
            mLivePusher.pauseAudio();
        }
    }

    @UniJSMethod
    public void resumePush() {
        if (null != mLivePusher) {
            mLivePusher.resumeVideo();
            mLivePusher.resumeAudio();
        }
    }

    @UniJSMethod
    public void stopPush() {
        // Stops the stream only; camera and microphone stay on until stopPreview or destroy.
        if (mLivePusher != null) {
            mLivePusher.stopPush();
        }
    }

    /**
     * 开始连麦，它是一个流对应一个连麦画面
     *
     * @param linkStreamId
     * @param linkUserId
     * @param streamType
     */
    @UniJSMethod
    public void startLink(JSONObject object, String linkStreamId, String linkUserId, int streamType) {
        // Both ids are required to build the play URL, so an empty one logs and returns before any
        // player is created.
        if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }

        if (TextUtils.isEmpty(linkUserId)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }
        // The player view is added to mVideoViews first, so the config built next already contains
        // the new stream.
        startPlayRTC(object, linkStreamId, linkUserId, streamType);
        //对回画面设置混流变化
        //背景、node、原始画面大小、回混stream设置，需要回混的画面与主播的画面
        int result = mLivePusher == null ? -1 : mLivePusher.setMixTranscodingConfig(createConfig());
        if (result == 0) {
            mLinkFlag = true;
        } else {
            L.e(TAG, "startLink: result" + result);
        }
    }

    /**
     * 检测到VideoView是否已添加
     *
     * @param streamId
     * @return
     */
    private boolean isContainsView(String streamId) {
        // Linear scan comparing each view's stream id; a view gets its id from setVideoViewSize
        // right after it is created in startPlay.
        boolean hasView = false;
        if (mVideoViews != null) {
            for (TXVideoView view : mVideoViews) {
                if (view.getStreamId().equals(streamId)) {
                    hasView = true;
                }
            }
        }
        return hasView;
    }

    /**
     * 获取当前的视频流
     *
     * @param streamId
     * @return
     */
    private TXVideoView getVideoView(String streamId) {
        // Returns the last view with a matching id, or null; since startPlay reuses an existing
        // view for a known id, there is normally at most one.
        TXVideoView videoView = null;
        if (mVideoViews != null) {
            for (TXVideoView view : mVideoViews) {
                if (view.getStreamId().equals(streamId)) {
                    videoView = view;
                }
            }
        }
        return videoView;
    }

    /**
     * 推流器停止连麦
     */
    @UniJSMethod
    public void stopLink(JSONObject object, String streamId) {
        // Stops the player if it is playing, drops the view from the list, re-applies layout from
        // the object's "list" array, recomputes the mix without this stream, then removes the view
        // from the screen. An unknown stream id skips all of this.
        TXVideoView videoView = getVideoView(streamId);
        if (videoView != null) {
            V2TXLivePlayer livePlayer = videoView.getPlayer();
            if (livePlayer != null) {
                if (livePlayer.isPlaying() == 1) {
                    livePlayer.stopPlay();
                }
            }
            mVideoViews.remove(videoView);
            // setVideoViewsSize applies its own mix config as well, so the mix is set twice on
            // this path; the object must contain a "list" array.
            setVideoViewsSize(object);
            if (mLivePusher != null) {
                int result = mLivePusher.setMixTranscodingConfig(createConfig());
                if (result == 0) {
                    mLinkFlag = true;
                } else {
                    L.e(TAG, "startLink: result" + result);
                }
            }
            mFrameLayout.removeView(videoView);
        }

        // Once the last linked view is gone, a null config turns mixing off.
        if (mVideoViews == null || (mVideoViews.size() == 0 && mLivePusher != null)) {
            mLivePusher.setMixTranscodingConfig(null);
        }
    }

    @UniJSMethod
    public void stopAllLink() {
        // Mixing is cleared only while the pusher is actively pushing. Each player is stopped and
        // its view removed, then the list is emptied.
        if (mLivePusher != null) {
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.setMixTranscodingConfig(null);
            }
        }
        if (mVideoViews != null) {
            for (TXVideoView view : mVideoViews) {
                // Every view in the list was given a player in startPlay, which this call relies
                // on.
                view.getPlayer().stopPlay();
                mFrameLayout.removeView(view);
            }
            mVideoViews.clear();
        }
    }

    /**
     * RTC开始拉流
     *
     * @param streamId
     */
    private void startPlayRTC(JSONObject object, String streamId, String userId, int streamType) {
        // Delegates to startPlay.
        startPlay(object, streamId, userId, streamType);
    }

    /**
     * 设置VideoView的大小，位置
     *
     * @param object
     * @param streamId
     * @param userId
     * @param videoView
     */
    private void setVideoViewSize(JSONObject object, String streamId, String userId, TXVideoView videoView) {
        // The object must be non-null; absent keys become 0. The stream id and the user id without
        // the random suffix are stored in the view, and createConfig reads them for the mix entry.
        int viewX = object.getIntValue("viewX");
        int viewY = object.getIntValue("viewY");
        int viewWidth = object.getIntValue("viewWidth");
        int viewHeight = object.getIntValue("viewHeight");
        if (videoView != null) {
            videoView.setViewX(viewX);
            videoView.setViewY(viewY);
            videoView.setViewWidth(viewWidth);
            videoView.setViewHeight(viewHeight);
            videoView.setStreamId(streamId);
            videoView.setUserID(userId);
        }
    }

    private void startPlay(JSONObject object, String streamId, String userId, int streamType) {
        boolean hasView = isContainsView(streamId);
        // Only the play URL's user id gets a random suffix from 0 to 9999, so that pulling the
        // stream uses a different id from the one it was pushed with ("u1" with 42 becomes "u142").
        String url = AddressUtils.generatePlayUrl(streamId,userId + new Random().nextInt(10000),streamType);
        V2TXLivePlayer livePlayer;
        TXVideoView videoView;
        // For a new stream id, a view and player are created and bound to each other, the observer
        // only logs, and the view is added both to the list and on top of the frame layout.
        if (!hasView) {
            videoView = new TXVideoView(getContext());
            livePlayer = new V2TXLivePlayerImpl(getContext());
            videoView.setPlayer(livePlayer);//设置播放器
            livePlayer.setRenderView(videoView);
            livePlayer.setObserver(new V2TXLivePlayerObserver() {
                @Override
                public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                    L.e(TAG, "[Player] onError: player-" + player + " code-" + code + " msg-" + msg + " info-" + extraInfo);
                }

                @Override
                public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                    L.i(TAG, "[Player] onVideoPlayStatusUpdate: player-" + player + ", status-" + status + ", reason-" + reason);
                }
            });
            if (mVideoViews != null) {
                mVideoViews.add(videoView);
            }
            mFrameLayout.addView(videoView);
        } else {//已经添加的情况，沿用已有的播放器
            // A known stream id reuses its player, which is started again below with a newly
            // suffixed URL.
            videoView = getVideoView(streamId);
            livePlayer = videoView.getPlayer();
        }
        //设置新的位置
        setVideoViewSize(object, streamId, userId, videoView);
        // The result code is only logged, so a failed start still leaves the view in the list and
        // in the mix.
        int result = livePlayer.startPlay(url);
        L.d(TAG, "startPlay : " + result);
    }

    /**
     * 设置VideoView的大小
     *
     * @param object 列表数据
     */
    @UniJSMethod
    public void setVideoViewsSize(JSONObject object) {
        // Requires a "list" array. Items whose streamId is missing or does not match a view are
        // skipped, and the mix is reapplied from the updated values even if nothing matched.
        JSONArray jsonArray = object.getJSONArray("list");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            String streamId = item.getString("streamId");//唯一标识
            if (streamId != null) {
                TXVideoView videoView = getVideoView(streamId);
                if (videoView != null) {
                    int viewX = item.getIntValue("viewX");
                    int viewY = item.getIntValue("viewY");
                    int viewWidth = item.getIntValue("viewWidth");
                    int viewHeight = item.getIntValue("viewHeight");
                    videoView.setViewX(viewX);
                    videoView.setViewY(viewY);
                    videoView.setViewWidth(viewWidth);
                    videoView.setViewHeight(viewHeight);
                }
            }
        }
        if (mLivePusher != null) {
            mLivePusher.setMixTranscodingConfig(createConfig());
        }
    }


    /**
     * 创建设置混流画面的大小位置
     *
     * @return
     */
    private V2TXLiveDef.V2TXLiveTranscodingConfig createConfig() {

        // Builds a 360x640 portrait canvas: the local stream fills it at zOrder 0, and each linked
        // view sits at zOrder 1 in its stored rectangle. For example, one link stored with viewX
        // 240, viewY 400, width 120, height 160 yields two mix entries, local (0, 0, 360, 640) and
        // remote (240, 400, 120, 160).
        V2TXLiveDef.V2TXLiveTranscodingConfig config = new V2TXLiveDef.V2TXLiveTranscodingConfig();

        //竖屏的配置参数
        //360 640
        config.videoWidth = 360;
        config.videoHeight = 640;
        config.videoBitrate = 800;
        config.videoFramerate = 15;
        config.videoGOP = 2;
        // A background color of 0 with no background image.
        config.backgroundColor = 0;//0x000000;
        config.backgroundImage = null;
        //混音的音频参数
        config.audioSampleRate = 48000;//48000 48k
        config.audioBitrate = 64;//64k
        config.audioChannels = 1;//音效声道
        config.outputStreamId = null;//混流输出的streamID
        config.mixStreams = new ArrayList<>();


        //本机视频设置混流属性
        V2TXLiveDef.V2TXLiveMixStream mixStream = new V2TXLiveDef.V2TXLiveMixStream();
        // Null until startPushRTC has been called.
        mixStream.userId = mUserId;
        mixStream.streamId = mStreamId;
        mixStream.x = 0;
        mixStream.y = 0;
        mixStream.width = config.videoWidth;
        mixStream.height = config.videoHeight;
        mixStream.zOrder = 0;
        mixStream.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo;
        //将本地视频添加到混流
        config.mixStreams.add(mixStream);

        //循环其他连麦的视频流
        if (mVideoViews != null) {
            for (TXVideoView videoView : mVideoViews) {
                //分别设置拉流的视频参数
                V2TXLiveDef.V2TXLiveMixStream remote = new V2TXLiveDef.V2TXLiveMixStream();
                remote.userId = videoView.getUserID();//用户
                remote.streamId = videoView.getStreamId();//String 流ID
                remote.x = videoView.getViewX();//int 绘制的区域左上角 x 坐标
                remote.y = videoView.getViewY();//int 绘制的区域左上角 y 坐标
                remote.width = videoView.getViewWidth();//int 绘制的区域宽度
                remote.height = videoView.getViewHeight();//int 绘制的区域高度
                remote.zOrder = 1;//int 图层位置
                remote.inputType = V2TXLiveDef.V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo;
                config.mixStreams.add(remote);
            }
        }
        return config;
    }


    /**
     * 销毁释放资源
     */
    @Override
    @UniJSMethod
    public void destroy() {
        stopAllLink();
        if (null != mLivePusher) {
            mLivePusher.stopCamera();
            mLivePusher.stopMicrophone();
            if (mLivePusher.isPushing() == 1){
                mLivePusher.stopPush();
            }
            mLivePusher = null;
        }
        if (mVideoViews != null) {
            // Runs from the last index down; stopAllLink above has already emptied the list.
            for (int i = mVideoViews.size() - 1; i >= 0; i--) {
                V2TXLivePlayer livePlayer = mVideoViews.get(i).getPlayer();
                if (livePlayer != null && livePlayer.isPlaying() == 1) {
                    livePlayer.stopPlay();
                }
            }
        }
        super.destroy();
    }

    /**
     * With camera and audio both granted, the camera starts at once; otherwise the request is
     * asynchronous and the camera starts from onRequestPermissionsResult with request code 1001.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            L.e(TAG, "requestInitMHBeautyManager: ");
            startCamera();
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both results must be granted, in the same order as requested (camera, then audio); any
        // denial or a short result array only shows a toast.
        if (requestCode == 1001) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
                L.e(TAG, "onRequestPermissionsResult: ");
            } else {
                ToastUtil.show(getContext(), "相机权限未授权");
            }
        }
    }

    /**
     * 拿到权限后，开启摄像头
     */
    private void startCamera() {
        // Uses the front or back camera as set in mIsFrontCamera; without a pusher nothing
        // happens.
        if (mLivePusher != null) {
            mLivePusher.startCamera(mIsFrontCamera);
        }
    }


    /**
     * Writes the bitmap as a quality-100 JPEG named by the current time in milliseconds, creating
     * the directory when needed; returns the absolute path, or null on an IOException.
     */
    private String saveBitmap(Context context, Bitmap bitmap) {
        File appDir = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "tormeria" + File.separator);
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    //region 美颜接口
    @UniJSMethod
    public void snapshot() {
        // The image is delivered asynchronously to onSnapshotComplete in the pusher observer,
        // which saves it.
        if (mLivePusher != null) {
            mLivePusher.snapshot();
        }
    }

    //设置贴纸
    @UniJSMethod
    public void setSticker(String motion) {
        // Expects JSON with name, resource and key. An empty name is applied at once, as is a
        // sticker already on disk; any other sticker is downloaded first and applied only if the
        // download succeeds.
        JSONObject object = JSONObject.parseObject(motion);
        String name = object.getString("name");
        String url = object.getString("resource");
        String key = object.getString("key");
        if (TextUtils.isEmpty(name)) {
            MhDataManager.getInstance().setTieZhi(name, key);
            return;
        }
        if (isTieZhiDownloaded(name)) {
            MhDataManager.getInstance().setTieZhi(name, key);
            return;
        }
        MHSDK.downloadSticker(name, url, new MHSDK.TieZhiDownloadCallback() {
            @Override
            public void tieZhiDownload(String stickerName, boolean success) {
                if (success) {
                    L.e(TAG, "贴纸下载成功");
                    // The callback applies the name and key captured from this call, not
                    // stickerName.
                    MhDataManager.getInstance().setTieZhi(name, key);
                } else {
                    ToastUtil.show(getContext(), "贴纸下载失败");
                }
            }
        });
    }

    @UniJSMethod
    public void setBeautyOrigin() {
        // Sets whitening, smoothing and rosiness to 0, notifies the beauty manager, then sets
        // brightness to 50; if there are no beauty values yet, nothing changes.
        MeiYanValueBean valueBean = MhDataManager.getInstance().getMeiYanValue();
        if (valueBean == null) {
            return;
        }
        //美白
        valueBean.setMeiBai(0);
        //磨皮
        valueBean.setMoPi(0);
        //红润
        valueBean.setHongRun(0);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
        //亮度
        MhDataManager.getInstance().setLiangDu(50);
    }

    @UniJSMethod
    public void setSkinWhiting(int level) {
        // Each skin and shape setter passes level unchanged to the beauty manager, which applies
        // it.
        MhDataManager.getInstance().setMeiBai(level);
    }

    @UniJSMethod
    public void setSkinSmooth(int level) {
        MhDataManager.getInstance().setMoPi(level);
    }

    @UniJSMethod
    public void setSkinTenderness(int level) {
        MhDataManager.getInstance().setHongRun(level);
    }

    @UniJSMethod
    public void setBrightness(int level) {
        MhDataManager.getInstance().setLiangDu(level);
    }

    @UniJSMethod
    public void setShapeOrigin(int level) {
        // The level argument is ignored. The method resets twelve shape values, three of them to 0
        // and nine to 50, then notifies the beauty manager once.
        MeiYanValueBean valueBean = MhDataManager.getInstance().getMeiYanValue();
        if (valueBean == null) {
            return;
        }
        //大眼
        valueBean.setDaYan(0);
        //眉毛
        valueBean.setMeiMao(50);
        //眼距
        valueBean.setYanJu(50);
        //眼角
        valueBean.setYanJiao(50);
        //瘦脸
        valueBean.setShouLian(0);
        //嘴形
        valueBean.setZuiXing(50);
        //瘦鼻
        valueBean.setShouBi(50);
        //下巴
        valueBean.setXiaBa(50);
        //额头
        valueBean.setETou(50);
        //长鼻
        valueBean.setChangBi(50);
        //削脸
        valueBean.setXueLian(0);
        //开眼角
        valueBean.setKaiYanJiao(50);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
    }

    @UniJSMethod
    public void setBigEye(int level) {
        MhDataManager.getInstance().setDaYan(level);
    }

    @UniJSMethod
    public void setEyeBrow(int level) {
        MhDataManager.getInstance().setMeiMao(level);
    }

    @UniJSMethod
    public void setEyeLength(int level) {
        MhDataManager.getInstance().setYanJu(level);
    }

    @UniJSMethod
    public void setEyeCorner(int level) {
        MhDataManager.getInstance().setYanJiao(level);
    }

    @UniJSMethod
    public void setFaceLift(int level) {
        MhDataManager.getInstance().setShouLian(level);
    }

    @UniJSMethod
    public void setMouseLift(int level) {
        MhDataManager.getInstance().setZuiXing(level);
    }

    @UniJSMethod
    public void setNoseLift(int level) {
        MhDataManager.getInstance().setShouBi(level);
    }

    @UniJSMethod
    public void setChinLift(int level) {
        MhDataManager.getInstance().setXiaBa(level);
    }

    @UniJSMethod
    public void setForeheadLift(int level) {
        MhDataManager.getInstance().setETou(level);
    }

    @UniJSMethod
    public void setLengthenNoseLift(int level) {
        MhDataManager.getInstance().setChangBi(level);
    }

    @UniJSMethod
    public void setFaceShave(int level) {
        MhDataManager.getInstance().setXueLian(level);
    }

    @UniJSMethod
    public void setEyeAlat(int level) {
        MhDataManager.getInstance().setKaiYanJiao(level);
    }

    @UniJSMethod
    public void setQuick(String feature) {
        // Only shows a toast; the feature argument is not used.
        ToastUtil.show(getContext(), "功能开发中");
    }

    /**
     * Maps a Chinese filter name to the beauty SDK's numeric id; "无" and any unlisted name give
     * 1000. A null name throws NullPointerException in the switch.
     */
    private int getFilterId(String filterName) {
        int id;
        switch (filterName) {
            case "初心":
                id = 1011;
                break;
            case "凯文":
                id = 1106;
                break;
            case "初恋":
                id = 1010;
                break;
            case "冷酷":
                id = 1105;
                break;
            case "单色":
                id = 1012;
                break;
            case "唯美":
                id = 1003;
                break;
            case "城市":
                id = 1009;
                break;
            case "奶茶":
                id = 1017;
                break;
            case "怀旧":
                id = 1005;
                break;
            case "平静":
                id = 1104;
                break;
            case "恋爱":
                id = 1107;
                break;
            case "日杂":
                id = 1021;
                break;
            case "日系":
                id = 1008;
                break;
            case "清凉":
                id = 1006;
                break;
            case "浪漫":
                id = 1001;
                break;
            case "清新":
                id = 1002;
                break;
            case "琥珀":
                id = 1014;
                break;
            case "粉嫩":
                id = 1004;
                break;
            case "美味":
                id = 1015;
                break;
            case "蓝调":
                id = 1007;
                break;
            case "西柚":
                id = 1020;
                break;
            case "黑猫":
                id = 1101;
                break;
            case "黑白":
                id = 1102;
                break;
            case "乌托邦":
                id = 1019;
                break;
            case "反差色":
                id = 1013;
                break;
            case "拍立得":
                id = 1018;
                break;
            case "蜜桃粉":
                id = 1016;
                break;
            case "布鲁克林":
                id = 1103;
                break;
            case "无":
            default:
                id = 1000;
                break;
        }
        return id;
    }

    @UniJSMethod
    public void setFilter(String filter) {
        // Resolves the name through getFilterId, so unknown names still apply id 1000.
        int id = getFilterId(filter);
        MhDataManager.getInstance().setFilter(id);
    }

    @UniJSMethod
    public void setSpecially(String speciallyName) {
        // The name-to-index lookup is left to MeiYanUtils.
        int id = MeiYanUtils.getSpeciallyIndex(speciallyName);
        MhDataManager.getInstance().setTeXiao(id);
    }

    @UniJSMethod
    public void setWaterMark(String key) {
        // An empty key or either of the two resource strings applies setWater(0, 2000); otherwise
        // the first watermark whose name matches is applied, and no match leaves the current
        // watermark unchanged.
        if (TextUtils.isEmpty(key) || key.equals(getContext().getResources().getString(R.string.beauty_origin)) || key.equals(getContext().getResources().getString(R.string.filter_no))) {
            MhDataManager.getInstance().setWater(0, 2000);
            return;
        }
        List<WatermarkBean> watermarks = MeiYanUtils.getWatermarks();
        //使用第一个名称匹配的水印
        for (WatermarkBean watermarkBean : watermarks) {
            if (watermarkBean.getName().equals(key)) {
                MhDataManager.getInstance().setWater(watermarkBean.getRes(), watermarkBean.getPos());
                return;
            }
        }
    }

    @UniJSMethod
    public void setDistortion(String key) {
        // Looks up the index by key and applies it with the flag set to true.
        int distortionIndex = MeiYanUtils.getDistortionIndex(key);
        MhDataManager.getInstance().setHaHa(distortionIndex, true);
    }
    //endregion



    //region 生命周期函数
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
    public void onActivityResume() {
        super.onActivityResume();
        L.e(TAG, "onActivityResume: ");
        // Re-creates the beauty manager released in onActivityPause, so rendering has a manager
        // again after the activity returns to the foreground.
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
        // Removes any deferred initData/initSDK post that has not run yet, so it cannot run after
        // teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        destroy();
        super.onActivityDestroy();
        L.e(TAG, "onActivityDestroy: ");
    }

    /**
     * 创建美颜管理器
     */
    private void initMHBeautyManager() {
        // Called once from initSDK and again on every resume; onActivityPause releases it through
        // unInitMHBeautyManager.
        MhDataManager.getInstance().create(getContext());
        L.e(TAG, "initMHBeautyManager: ");
    }

    /**
     * 释放美颜相关的资源
     */
    private void unInitMHBeautyManager() {
        MhDataManager.getInstance().release();
        L.e(TAG, "unInitMHBeautyManager: ");
    }
    //endregion
}
