/*
 * Embeds a live-stream player in a uni-app page and lets the page switch it into a two-way "link"
 * session that publishes the local camera. The constructor posts SDK and config setup to the main
 * thread, and the host view stacks a full-size play view, a hidden full-size push view and a small
 * link window. Page scripts call startPlay or startPlayRTC first; startLink then moves the shared
 * player into the small window, checks permissions and calls startPush. stopLink or destroy tears
 * this down. The two session flags and the stored stream ids and push config carry state between
 * these calls.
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
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.utils.DensityUtils;
import com.tormeria.beauty.utils.ToastUtil;
import com.tormeria.uniplugin.log.L;
import com.tormeria.uniplugin.utils.AddressUtils;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.MeiYanUtils;
import com.tormeria.uniplugin.utils.TXLiveUtils;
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

import java.util.Random;

/**
 * 连麦播放控件
 */
public class MHLinkPlayView2 extends UniComponent<FrameLayout> {
    private final String TAG = MHLinkPlayView2.class.getName();

    private AbsComponentData mAbsComponentData;

    private TXCloudVideoView mPlayRenderView, mPushRenderView, mPlayLinkRenderView;

    private V2TXLivePusher mLivePusher;

    private V2TXLivePlayer mLivePlayer;

    private final Handler mHandler;

    private String mPlayUrl;

    private boolean mLinkFlag, mPlayFlag;

    private JSONObject mPushConfig;

    private String mUserId, mStreamId, mLinkUserId, mLinkStreamId;
    private int mStreamType, mLinkStreamType;

    private final V2TXLiveDef.V2TXLiveAudioQuality mAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;

    /**
     * Forces portrait orientation on the hosting Activity, so the context is assumed to be an
     * Activity. initData and initSDK run in a later main-thread message rather than inside the
     * constructor; onActivityDestroy removes that message if it has not run yet.
     */
    public MHLinkPlayView2(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mAbsComponentData = basicComponentData;
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initData();
                initSDK();
            }
        });
        L.e(TAG, "MHLinkPlayView: ");
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);

        mPlayRenderView = new TXCloudVideoView(context);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayRenderView.setLayoutParams(layoutParams1);
        frameLayout.addView(mPlayRenderView);

        //推流视图默认隐藏
        mPushRenderView = new TXCloudVideoView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPushRenderView.setLayoutParams(layoutParams2);
        mPushRenderView.setVisibility(View.INVISIBLE);
        frameLayout.addView(mPushRenderView);

        //连麦小窗
        mPlayLinkRenderView = new TXCloudVideoView(context);
        FrameLayout.LayoutParams linkLayoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(getContext(), 90),
                DensityUtils.dp2px(getContext(), 160));
        linkLayoutParams.rightMargin = DensityUtils.dp2px(getContext(), 30);
        linkLayoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 100);
        linkLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mPlayLinkRenderView.setLayoutParams(linkLayoutParams);
        frameLayout.addView(mPlayLinkRenderView);
        L.e(TAG, "initComponentHostView: ");
        return frameLayout;
    }

    /**
     * 初始化美颜和逻辑数据
     */
    private void initData() {
        Context context = getContext();
        ConfigUtils.setConfig(context, mAbsComponentData);
        MeiYanUtils.initMeiYanData(context);
    }

    /**
     * 设置腾讯SDK
     */
    private void initSDK() {
        TXLiveBase.getInstance().setLicence(getContext(), ConfigUtils.TX_LIVE_LICENCEURL, ConfigUtils.TX_LIVE_KEY);
        String licenceInfo = TXLiveBase.getInstance().getLicenceInfo(getContext());
        L.e(TAG, "initSDK: " + licenceInfo);
    }

    /**
     * Only audio and camera are checked. If both are granted, pushing starts at once with the link
     * fields stored by startLink. Otherwise all four permissions are requested under code 1001,
     * and onRequestPermissionsResult continues the flow.
     */
    private void requestPermissions() {
        boolean audio = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        boolean camera = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (audio && camera) {
            L.e(TAG, "requestPermissions: ");
            startPush(mPushConfig, mLinkStreamId, mLinkUserId, mLinkStreamType);
        } else {
            ActivityCompat.requestPermissions(((Activity) getContext()), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            }, 1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results follow the order of the array requested in requestPermissions, so indexes 2 and
        // 3 are RECORD_AUDIO and CAMERA. The length check guards the read of index 3; the storage
        // results are not looked at.
        if (requestCode == 1001) {
            //下标2、3为录音和相机权限
            if (grantResults.length > 3
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                L.e(TAG, "onRequestPermissionsResult: ");
                startPush(mPushConfig, mLinkStreamId, mLinkUserId, mLinkStreamType);
            } else {
                ToastUtil.show(getContext(), "相机权限未授权");
            }
        }
    }

    /**
     * 设置拉流
     */
    @UniJSMethod
    public void initPlayer() {
        // Returns early if a player already exists, so the player, its render view and its
        // observer are kept until stopLink or destroy sets the field to null.
        if (mLivePlayer != null) {
            return;
        }
        // 初始化播放器
        mLivePlayer = new V2TXLivePlayerImpl(getContext());
        // 设置视频渲染方向
        mLivePlayer.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);
        // 设置渲染 View
        mLivePlayer.setRenderView(mPlayRenderView);
        //设置播放回调
        mLivePlayer.setObserver(new V2TXLivePlayerObserver() {
            /**
             * 当播放器遇到播放错误的时候，会回调这个通知
             * @param player 触发此回调的播放器对象
             * @param code 错误码
             * @param msg 错误信息
             * @param extraInfo 扩展信息
             */
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                super.onError(player, code, msg, extraInfo);
            }

            /**
             * 播放状态发生变化的时候，会回调这个通知
             * @param player 触发此回调的播放器对象
             * @param status 当前状态
             * @param reason 状态改变原因
             * @param extraInfo 扩展信息
             */
            @Override
            public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
                super.onVideoPlayStatusUpdate(player, status, reason, extraInfo);
                L.e(TAG, "onVideoPlayStatusUpdate: ");
                // Each status change is forwarded to the page as an event through TXLiveUtils; the
                // error and snapshot callbacks only call their base versions.
                firePlayStatusEvent(status, reason, extraInfo);
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                super.onSnapshotComplete(player, image);
            }
        });
    }

    private void firePlayStatusEvent(V2TXLiveDef.V2TXLivePlayStatus status, V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
        TXLiveUtils.firePlayStatusEvent(this, status, reason, extraInfo);
    }

    private void firePlayResultEvent(int code, String msg) {
        TXLiveUtils.firePlayResultEvent(this, code, msg);
    }

    @UniJSMethod
    public void startPlay(String playUrl) {
        // The URL is stored before playing so that stopLink can replay the same stream after a
        // link ends.
        mPlayUrl = playUrl;
        initPlayer();
        if (mLivePlayer != null) {
            int result = mLivePlayer.startPlay(playUrl);
            L.e(TAG, "start: " + result);
            // The raw result code goes to the page whether or not playing started; mPlayFlag is
            // set only on 0.
            firePlayResultEvent(result, "");
            //0表示拉流成功
            if (result == 0) {
                mPlayFlag = true;
            }
        }
    }

    /**
     * 按streamId和userId生成地址并播放
     *
     * @param playStreamId 播放的streamId
     * @param playUserId   播放的UserId
     * @param playUserType 播放的type
     */
    @UniJSMethod
    public void startPlayRTC(String playStreamId, String playUserId, int playUserType) {
        // These ids are kept because startLink builds the link stream URL from mStreamId, and
        // stopLink falls back to them when mPlayUrl is empty.
        mStreamId = playStreamId;
        mUserId = playUserId;
        mStreamType = playUserType;
        startPlay(AddressUtils.generatePlayUrl(playStreamId, playUserId, playUserType));
    }

    @UniJSMethod
    public void pausePlay() {
        if (mLivePlayer != null) {
            mLivePlayer.pauseVideo();
            mLivePlayer.pauseAudio();

        }
    }

    @UniJSMethod
    public void resumePlay() {
        if (mLivePlayer != null) {
            mLivePlayer.resumeVideo();
            mLivePlayer.resumeAudio();
        }
    }

    @UniJSMethod
    public void stopPlay() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay();
        }
    }

    /**
     * 已连麦时停止连麦，否则开始连麦
     *
     * @param pushConfig   推流配置  null 使用默认配置
     * @param linkStreamId 连麦推流streamId
     * @param linkUserId   连麦推流用户id
     * @param linkStreamType 连麦推流的type
     */
    @UniJSMethod
    public void link(JSONObject pushConfig, String linkStreamId, String linkUserId, int linkStreamType) {
        // mLinkFlag becomes true only at the end of startPush. If startLink returns early or the
        // permissions are refused, the flag stays false, and the next link call tries startLink
        // again instead of stopping.
        if (mLinkFlag) {
            stopLink();
        } else {
            startLink(pushConfig, linkStreamId, linkUserId, linkStreamType);
        }
    }

    /**
     * @param pushConfig   推流配置  null 使用默认配置
     * @param linkStreamId 连麦推流streamId  为空时不连麦
     * @param linkUserId   连麦推流用户id  为空时不连麦
     * @param linkStreamType 连麦推流的type
     */
    @UniJSMethod
    public void startLink(JSONObject pushConfig, String linkStreamId, String linkUserId, int linkStreamType) {
        // The arguments are stored before they are checked because the push may start later from
        // the permission callback, which reads these fields rather than the arguments.
        this.mPushConfig = pushConfig;
        this.mLinkStreamId = linkStreamId;
        this.mLinkUserId = linkUserId;
        this.mLinkStreamType = linkStreamType;
        if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }
        if (TextUtils.isEmpty(linkUserId)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }
        //停止直播拉流
        if (mLivePlayer != null && mLivePlayer.isPlaying() == 1) {
            mLivePlayer.stopPlay();
        }
        //在小窗播放连麦流
        String linkPlayUserId = linkUserId + new Random().nextInt(10000);
        String playUrl = AddressUtils.generatePlayUrl(mStreamId, linkPlayUserId, 0);
        // The same player is reused (made first if nothing played yet), so from here it renders
        // into the small link window instead of the full-size view.
        initPlayer();
        mLivePlayer.setRenderView(mPlayLinkRenderView);
        // The start result is only logged, and the push is requested whatever it returned.
        int state = mLivePlayer.startPlay(playUrl);
        L.d(TAG, "startPlay : " + state);
        //检查权限后开始推流
        requestPermissions();
    }

    /**
     * @param pushConfig   推流配置  null 使用默认配置
     * @param pushStreamId 推流streamId
     * @param pushUserId   推流用户id
     * @param pushStreamType 推流的type
     */
    private void startPush(JSONObject pushConfig, String pushStreamId, String pushUserId, int pushStreamType) {
        //设置直播模式
        int liveMode = 1;
        // Without a config the mode defaults to 1. With a config, a missing "liveMode" key reads
        // as 0, because fastjson's getIntValue returns 0 for absent keys.
        if (pushConfig != null) {
            liveMode = pushConfig.getIntValue("liveMode");
        }
        // A link started again replaces the pusher of the one before, so that one is stopped first.
        if (mLivePusher != null) {
            mLivePusher.stopCamera();
            mLivePusher.stopMicrophone();
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.stopPush();
            }
        }
        mLivePusher = new V2TXLivePusherImpl(getContext(), TXLiveUtils.getLiveMode(liveMode));
        // 设置本地预览 View
        mLivePusher.setRenderView(mPushRenderView);
        // With a null config, only the mode and render view are set, and rotation, mirroring,
        // resolution and audio quality keep the SDK defaults.
        if (pushConfig != null) {
            //设置画面方向
            int orientation = pushConfig.getIntValue("orientation");
            //设置视频尺寸
            int resolution = pushConfig.getIntValue("resolution");
            // 设置本地画面是否需要镜像
            int renderMirror = pushConfig.getIntValue("renderMirror");
            //设置编码镜像
            int encoderMirror = pushConfig.getIntValue("encoderMirror");
            int resolutionMode = pushConfig.getIntValue("resolutionMode");

            mLivePusher.setRenderRotation(TXLiveUtils.getRenderOrientation(orientation));
            mLivePusher.setRenderMirror(TXLiveUtils.getRenderMirror(renderMirror));
            //配置视频编码参数
            V2TXLiveDef.V2TXLiveVideoEncoderParam param = new
                    V2TXLiveDef.V2TXLiveVideoEncoderParam(TXLiveUtils.getVideoResolution(resolution));
            param.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode);
            mLivePusher.setVideoQuality(param);

            //配置音频编码参数
            mLivePusher.setAudioQuality(mAudioQuality);

            mLivePusher.setEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));
        }
        //监听回调
        mLivePusher.setObserver(new V2TXLivePusherObserver() {
            @Override
            public void onError(int code, String msg, Bundle extraInfo) {
                super.onError(code, msg, extraInfo);
                L.e(TAG, "onError: ");
            }

            @Override
            public void onCaptureFirstVideoFrame() {
                super.onCaptureFirstVideoFrame();
                L.e(TAG, "onCaptureFirstVideoFrame: ");
            }

            @Override
            public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
                super.onPushStatusUpdate(status, msg, extraInfo);
                L.e(TAG, "onPushStatusUpdate: ");
            }
        });
        //先隐藏播流view然后显示推流view
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mPushRenderView.setVisibility(View.VISIBLE);

        //开启推流
        String pushUrl = AddressUtils.generatePushUrl(pushStreamId, pushUserId, pushStreamType);
        // The camera starts with true as its argument. The camera, microphone and push return
        // codes are only logged, and mLinkFlag is set regardless of them.
        int startCamera = mLivePusher.startCamera(true);
        L.e(TAG, "startCamera: " + startCamera);
        int startMicrophone = mLivePusher.startMicrophone();
        L.e(TAG, "startMicrophone: " + startMicrophone);
        int state = mLivePusher.startPush(pushUrl);
        L.i(TAG, "startPush: " + state);
        mLinkFlag = true;
    }

    @UniJSMethod
    public void stopLink() {
        //停止拉流; the player is dropped even if the link stream failed, so the replay below gets a
        // new one in the full-size view
        if (mLivePlayer != null) {
            // isPlaying() returns an int here, and 1 is taken as playing.
            if (mLivePlayer.isPlaying() == 1) {
                mLivePlayer.stopPlay();
            }
            mLivePlayer = null;
        }
        //停止推流
        if (mLivePusher != null) {
            // Camera and microphone are stopped even when pushing never started.
            mLivePusher.stopCamera();
            mLivePusher.stopMicrophone();
            if (mLivePusher.isPushing() == 1) {
                mLivePusher.stopPush();
            }
            mLivePusher = null;
        }
        //切换为播流视图
        mPushRenderView.setVisibility(View.INVISIBLE);
        mPlayRenderView.setVisibility(View.VISIBLE);
        //恢复直播播放
        if (!TextUtils.isEmpty(mPlayUrl)) {
            // mPlayUrl is set whenever startPlay or startPlayRTC has run, since startPlayRTC goes
            // through startPlay. The RTC branch is reached only when nothing was ever played, and
            // then it uses whatever ids are stored.
            startPlay(mPlayUrl);
        } else {
            startPlayRTC(mStreamId, mUserId, mStreamType);
        }

        // Cleared last, so the next link call starts a new link rather than stopping again.
        mLinkFlag = false;
    }


    @UniJSMethod
    @Override
    public void destroy() {
        // The pusher is released before the player, and both fields are set to null, so a second
        // destroy call skips these blocks.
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
        // Drops the posted initData/initSDK message if the page closes before the main thread runs
        // it. Then both streams are released before the base class handles the Activity destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        destroy();
        super.onActivityDestroy();

        L.e(TAG, "onActivityDestroy: ");
    }

}
